import java.awt.Graphics;

import javax.swing.JPanel;

// The axis of a chart document: the record numbers of its data set under the cells, ticked.
public class AxisPanel extends JPanel {

	protected DataSet data;

	public AxisPanel() {
		setPreferredSize(new java.awt.Dimension(100, 24));
	}

	public void setDataSet(DataSet data) {
		this.data = data;
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		g.drawLine(0, 2, getWidth(), 2);
		if (data == null || data.size() == 0)
			return;
		int n = data.size();
		// Roughly ten ticks: 25 records give a step of 2, and fewer than 20 give a step of 1.
		int step = Math.max(1, n / 10);
		for (int i = 0; i < n; i += step) {
			// Centre of cell i. A width of 200 with 10 records puts record 1 at x=10.
			int x = (int) ((i + 0.5) * getWidth() / n);
			g.drawLine(x, 2, x, 7);
			g.drawString(Integer.toString(i + 1), x - 4, 20);
		}
	}
}
