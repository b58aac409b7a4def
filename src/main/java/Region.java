/**
 * Axis-aligned rectangle given by its minimum and maximum x and y, tied to its owning
 * SegmentLayer.
 */
public class Region {
	 public double minX;
	   public double minY;
	   public double maxX;
	   public double maxY;
	   final SegmentLayer owner;

	public Region(SegmentLayer owner, double minX, double minY, double maxX, double maxY) {
		this.owner = owner;
		this.minX = minX;
		this.minY = minY;
		this.maxX = maxX;
		this.maxY = maxY;
	}
}
