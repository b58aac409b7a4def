import java.awt.Color;

// The colour of each numbered series (layer) in the plots; the colours repeat after the last.
public class SeriesColors {

	protected static final Color[] COLORS = { Color.black, Color.blue, Color.red, new Color(0, 150, 0), Color.magenta,
			Color.orange, Color.cyan.darker(), Color.pink.darker(), Color.gray, new Color(128, 64, 0) };

	public static Color getColor(int index) {
		// Math.abs folds negative indices, and the colours wrap; for example, 12 and -2 both give
		// red.
		return COLORS[Math.abs(index) % COLORS.length];
	}
}
