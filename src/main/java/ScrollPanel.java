import java.awt.BorderLayout;
import javax.swing.JPanel;
import javax.swing.JScrollBar;

// The horizontal scroll bar of a chart, over its data set's traces.
public class ScrollPanel extends JPanel
{
	protected final JScrollBar bar = new JScrollBar(JScrollBar.HORIZONTAL, 0, 1, 0, 1);

	public ScrollPanel()
	{
		super(new BorderLayout());
		add(bar, BorderLayout.CENTER);
	}

	public void setModel(DataSet model)
	{
		bar.setValues(0, 1, 0, Math.max(1, model == null ? 0 : model.size()));
	}

	public int getFirstTrace()
	{
		return bar.getValue();
	}
}
