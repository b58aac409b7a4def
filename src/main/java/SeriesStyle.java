import java.awt.Color;

public class SeriesStyle {
	final MarkerLayer owner;
	protected SeriesStyle(MarkerLayer owner) {
		this.owner=owner;
		missingValue=-9999;
		color=Color.black;
	}
	/**
	 * missing value code; default -9999
	 */
	public int missingValue;
	/**
	 * series color; default black
	 */
	public Color color;
}
