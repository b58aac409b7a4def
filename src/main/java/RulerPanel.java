import java.awt.Dimension;
import java.awt.Graphics;
import javax.swing.JComponent;

// The ruler above a chart: a tick per trace of its data set, a longer one every tenth.
public class RulerPanel extends JComponent
{
	protected DataSet model;

	public RulerPanel()
	{
		setPreferredSize(new Dimension(100, 16));
	}

	public void setModel(DataSet model)
	{
		this.model = model;
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g)
	{
		// No model or an empty one draws nothing, which also keeps n from being zero in the
		// division below.
		int n = model == null ? 0 : model.size();
		if (n < 1)
			return;
		int h = getHeight();
		for (int i = 0; i < n; i++)
		{
			// Ticks sit at cell centres: for width 100 and 4 traces, x is 12, 37, 62 and 87.
			int x = (int) ((i + 0.5) * getWidth() / n);
			g.drawLine(x, h, x, i % 10 == 0 ? 0 : h / 2);
		}
	}
}
