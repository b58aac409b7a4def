import java.awt.BorderLayout;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

// A list of the picks of one side of a multiple-pick widget (the right side lists them right-aligned).
public class PickPanel extends JPanel
{
	protected final DefaultListModel<String> picks = new DefaultListModel<String>();
	protected final JList<String> list = new JList<String>(picks);

	public PickPanel()
	{
		this(false);
	}

	public PickPanel(boolean rightSide)
	{
		super(new BorderLayout());
		if (rightSide)
			((javax.swing.DefaultListCellRenderer) list.getCellRenderer()).setHorizontalAlignment(SwingConstants.RIGHT);
		add(new JScrollPane(list), BorderLayout.CENTER);
	}

	// Shows the picks of [tracker].
	public void show(Tracker tracker)
	{
		// Cleared first, so a tracker with no points leaves an empty list. The two-decimal format
		// uses the default locale.
		picks.clear();
		for (int i = 0; i < tracker.getCount(); i++)
			picks.addElement(String.format("%.2f, %.2f", tracker.getX(i), tracker.getY(i)));
	}
}
