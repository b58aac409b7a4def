import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

// Draws a vertical time axis from minTime (top) to maxTime (bottom), with ticks and numbers, into an image.
public class WaveformRenderer {
	public BufferedImage renderWaveform(int width, int height, double minTime, double maxTime) {
		BufferedImage image = new BufferedImage(Math.max(1, width), Math.max(1, height), BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, width, height);
		g.setColor(Color.black);
		g.drawLine(width - 1, 0, width - 1, height);
		// About one tick per 50 pixels, at least 2: height 400 asks for 8.
		double step = AxisRenderer.niceStep(maxTime - minTime, Math.max(2, height / 50));
		// First tick at the first multiple of step not below minTime: minTime 130, step 50 gives
		// 150.
		for (double t = Math.ceil(minTime / step) * step; t <= maxTime; t += step) {
			int y = (int) ((t - minTime) / (maxTime - minTime) * height);
			g.drawLine(width - 6, y, width - 1, y);
			g.drawString(NameUtil.format(t, 0), 2, y + 4);
		}
		g.dispose();
		return image;
	}
}
