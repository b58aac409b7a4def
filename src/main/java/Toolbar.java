import javax.swing.JLabel;
import javax.swing.JToolBar;

// The tool bar of a chart; it tells how many traces its data set holds.
public class Toolbar extends JToolBar
{
	protected final JLabel countLabel = new JLabel();

	public Toolbar()
	{
		setFloatable(false);
		add(countLabel);
	}

	public void setModel(DataSet model)
	{
		// A null model shows as 0 traces instead of failing.
		countLabel.setText((model == null ? 0 : model.size()) + " traces");
	}
}
