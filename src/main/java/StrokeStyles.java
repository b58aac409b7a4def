import java.awt.BasicStroke;
import java.awt.Stroke;

// The line widths the layers draw with.
public class StrokeStyles {

	public static final Stroke hairlineStroke = new BasicStroke(0.5f);

	public static final Stroke normalStroke = new BasicStroke(1f);

	public static final Stroke mediumStroke = new BasicStroke(2f);

	public static final Stroke thickStroke = new BasicStroke(3f);

	// the colour mixed half way to white
	public static java.awt.Color lighten(java.awt.Color c) {
		// Integer halves, so black (0,0,0) becomes (127,127,127) and white stays white.
		return new java.awt.Color((c.getRed() + 255) / 2, (c.getGreen() + 255) / 2, (c.getBlue() + 255) / 2);
	}
}
