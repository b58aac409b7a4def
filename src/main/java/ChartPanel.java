/*
 * Each paint reads the session's current data set and draws the title. When the range is not
 * fixed, it rebuilds the range from every sample and tells the sink only if min or max moved. It
 * then draws each trace as a polyline stretched across the full width.
 */
import java.awt.Color;
import java.awt.Graphics;
import javax.swing.JPanel;

// Plots the samples of the current data set's traces (AppContext2) against a value range; when the
// range is not fixed it follows the data, and the sink hears the range it took (accept).
public class ChartPanel extends JPanel {
	protected final ValueSink sink;
	protected final ChartRange range = new ChartRange();
	protected String title = "";

	public ChartPanel(ValueSink sink) {
		this.sink = sink;
		setBackground(Color.WHITE);
		setPreferredSize(new java.awt.Dimension(300, 200));
	}

	public ChartRange getViewport() {
		return range;
	}

	public void setTitle(String title) {
		this.title = title;
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		DataSet data = AppContext2.getInstance().getDataSet();
		int w = getWidth(), h = getHeight();
		g.setColor(Color.BLACK);
		g.drawString(title, 5, 15);
		if (data == null || data.size() == 0)
			return;
		if (!range.isFixedRange()) {
			double min = range.getMin(), max = range.getMax();
			// The old min and max are saved first so a change can be detected, then the range is
			// cleared so stale extremes do not survive.
			range.reset();
			for (int r = 0; r < data.size(); r++) {
				DataSeries2 s = data.getRecord(r).getSeries();
				float[] v = new float[s.getLength()];
				s.copyTo(v);
				for (float x : v)
					range.include(x);
			}
			if (sink != null && (min != range.getMin() || max != range.getMax()))
				sink.accept(range);
		}
		// A zero extent, as when every sample is equal, would divide by zero in y, so nothing is
		// plotted.
		if (range.getExtent() <= 0)
			return;
		g.setColor(Color.BLUE);
		for (int r = 0; r < data.size(); r++) {
			DataSeries2 s = data.getRecord(r).getSeries();
			float[] v = new float[s.getLength()];
			s.copyTo(v);
			for (int i = 1; i < v.length; i++)
				g.drawLine((i - 1) * w / v.length, y(v[i - 1], h), i * w / v.length, y(v[i], h));
		}
	}

	protected int y(double v, int h) {
		// Maps min to h-20 and max to 10; e.g. h=200 with v halfway gives 200-20-85=95.
		return (int) (h - 20 - (v - range.getMin()) / range.getExtent() * (h - 30));
	}
}
