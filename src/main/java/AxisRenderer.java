/*
 * Renders a horizontal axis into a new ARGB image. niceStep picks a round tick spacing for the
 * range, about one interval per 80 pixels and never fewer than two. renderAxis then draws the
 * baseline, a tick and its number at each multiple of that step from min to max, and the label
 * near the top centre.
 */
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

// Draws a horizontal axis from min to max (ticks at round steps, numbers and a label) into an image.
public class AxisRenderer {
	protected String label = "";

	public void setLabel(String label) {
		this.label = label;
	}

	/**
	 * Rounds range/count up to 1, 2, 5 or 10 times a power of ten. For example, range 730 and
	 * count 4 give raw 182.5 and p 100; 1*100 falls short, so 200 is returned.
	 */
	static double niceStep(double range, int count) {
		double raw = range / Math.max(1, count), p = Math.pow(10, Math.floor(Math.log10(raw)));
		for (double m : new double[] { 1, 2, 5, 10 })
			if (m * p >= raw)
				return m * p;
		return 10 * p;
	}

	public BufferedImage renderAxis(int width, int height, double min, double max) {
		BufferedImage image = new BufferedImage(Math.max(1, width), Math.max(1, height), BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, width, height);
		g.setColor(Color.black);
		g.drawLine(0, height - 1, width, height - 1);
		double step = niceStep(max - min, Math.max(2, width / 80));
		for (double v = Math.ceil(min / step) * step; v <= max; v += step) {
			int x = (int) ((v - min) / (max - min) * width);
			g.drawLine(x, height - 6, x, height - 1);
			g.drawString(NameUtil.format(v, 0), x - 8, height - 9);
		}
		g.drawString(label, Math.max(0, width / 2 - 4 * label.length()), 14);
		g.dispose();
		return image;
	}
}
