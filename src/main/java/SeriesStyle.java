import java.awt.Color;

public class SeriesStyle {
	final MarkerLayer owner;
	protected SeriesStyle(MarkerLayer owner) {
		this.owner=owner;
		// Until the layer assigns them, markerId stays -9999 and the colour stays black.
		markerId=-9999;
		color=Color.black;
	}
	/**
	 * marker id: the id of the point marked; default -9999
	 */
	public int markerId;
	/**
	 * series color; default black
	 */
	public Color color;
}
