import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JPanel;

// Shows two series (data sets of traces) of a SplitSettingsPane for comparison: toggled (the
// shown one) or side by side, each trace drawn as a curve down the time axis; with a fixed
// range only the window lower..upper of the time axis is drawn.
public class ComparisonView extends JPanel {
	final SplitSettingsPane owner;
	public DisplayMode displayMode = DisplayMode.Toggle;
	public int shownIndex;
	public final Window range = new Window();
	protected final String[] names = new String[2];
	protected final DataSet[] series = new DataSet[2];

	// the time window drawn
	public static class Window {
		public boolean fixed;
		public double lower, upper;

		public void set(boolean fixed, double lower, double upper) {
			this.fixed = fixed;
			this.lower = lower;
			this.upper = upper;
		}
	}

	public ComparisonView(SplitSettingsPane owner) {
		this.owner = owner;
		setBackground(Color.WHITE);
	}

	public void clear() {
		names[0] = names[1] = null;
		series[0] = series[1] = null;
		repaint();
	}

	/**
	 * This does not repaint; the caller must.
	 */
	public void setSeries(int index, String name, DataSet data) {
		names[index] = name;
		series[index] = data;
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (displayMode == DisplayMode.SideBySide) {
			draw(g, 0, 0, getWidth() / 2);
			draw(g, 1, getWidth() / 2, getWidth() / 2);
		} else
			draw(g, shownIndex, 0, getWidth());
	}

	protected void draw(Graphics g, int index, int x0, int width) {
		g.setColor(Color.BLACK);
		g.drawString(names[index] == null ? "" : names[index], x0 + 5, 15);
		DataSet data = series[index];
		if (data == null || data.size() == 0)
			return;
		int h = getHeight() - 25;
		int traces = data.size();
		for (int r = 0; r < traces; r++) {
			DataSeries2 s = data.getRecord(r).getSeries();
			float[] v = new float[s.getLength()];
			s.copyTo(v);
			double t0 = range.fixed ? range.lower : s.getOrigin();
			// The window is at least one spacing wide, so a one-sample trace still gets t1 > t0.
			double t1 = range.fixed ? range.upper : s.getOrigin() + s.getSpacing() * Math.max(1, v.length - 1);
			// This floor keeps gain finite for an all-zero trace.
			float max = 1e-20f;
			for (float x : v)
				max = Math.max(max, Math.abs(x));
			// Each trace gets a column width/traces wide, and its peak reaches half the column.
			// E.g. width 400 and 4 traces put trace 1 at x0 + 150 with gain 50 / max.
			double centre = x0 + (r + 0.5) * width / traces, gain = 0.5 * width / traces / max;
			int px = -1, py = -1;
			for (int i = 0; i < v.length; i++) {
				double t = s.getOrigin() + i * s.getSpacing();
				if (t < t0 || t > t1)
					continue;
				// t0 maps to y 20 and t1 to 20 + h, below the name line.
				int x = (int) (centre + v[i] * gain), y = 20 + (int) ((t - t0) / (t1 - t0) * h);
				// px starts at -1, so the first drawn sample only sets the start point.
				if (px >= 0)
					g.drawLine(px, py, x, y);
				px = x;
				py = y;
			}
		}
	}
}
