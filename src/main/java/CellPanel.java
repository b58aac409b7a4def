import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JPanel;

// One cell of a chart document: the traces of its data set side by side, each scaled to its own
// largest amplitude, drawn in lineColor on backgroundColor.
public class CellPanel extends JPanel {

	public Color lineColor = Color.BLACK;

	public Color backgroundColor = Color.WHITE;

	protected DataSet data;

	public void setDataSet(DataSet data) {
		this.data = data;
	}

	@Override
	protected void paintComponent(Graphics g) {
		g.setColor(backgroundColor);
		g.fillRect(0, 0, getWidth(), getHeight());
		if (data == null || data.size() == 0)
			return;
		g.setColor(lineColor);
		Document3 doc = (Document3) javax.swing.SwingUtilities.getAncestorOfClass(Document3.class, this);
		// With limitMode 1, every trace uses the document's time window instead of its own extent.
		boolean fixed = doc != null && doc.limitMode == 1; // a fixed time window (ms) of the document
		int n = data.size();
		double width = (double) getWidth() / n;
		float[] samples = new float[0];
		for (int i = 0; i < n; i++) {
			DataSeries2 series = data.getRecord(i).getSeries();
			int length = series.getLength();
			// A trace needs two samples to draw a line.
			if (length < 2)
				continue;
			// The buffer only grows and is shared by all traces.
			if (samples.length < length)
				samples = new float[length];
			series.copyTo(samples);
			// A tiny floor instead of 0 keeps an all-zero trace from dividing by zero; it draws
			// straight down its column's centre.
			float max = 1e-30f;
			for (int k = 0; k < length; k++)
				max = Math.max(max, Math.abs(samples[k]));
			double center = (i + 0.5) * width;
			double t0 = fixed ? doc.lowerLimit : series.getOrigin();
			double t1 = fixed ? doc.upperLimit : series.getOrigin() + series.getSpacing() * (length - 1);
			int lastX = -1, lastY = 0;
			for (int k = 0; k < length; k++) {
				double t = series.getOrigin() + k * series.getSpacing();
				if (t < t0 || t > t1)
					continue;
				// Each trace's peak swings 0.45 of its column width either way, so neighbouring
				// traces never touch.
				int x = (int) (center + 0.45 * width * samples[k] / max);
				int y = (int) ((t - t0) * (getHeight() - 1) / (t1 - t0));
				if (lastX >= 0)
					g.drawLine(lastX, lastY, x, y);
				lastX = x;
				lastY = y;
			}
		}
	}
}
