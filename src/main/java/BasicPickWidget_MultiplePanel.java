import java.awt.GridLayout;
import javax.swing.JPanel;

// The multiple-pick panel of a pick widget: the left and right pick lists of its model.
public class BasicPickWidget_MultiplePanel extends JPanel
{
	protected final MultiplePickModel model;

	public BasicPickWidget_MultiplePanel()
	{
		// One row of two equal cells, left list and right list.
		super(new GridLayout(1, 2));
		// The model is built with this panel before its lists are added.
		model = new MultiplePickModel(this);
		add(model.leftPanel);
		add(model.rightPanel);
	}

	public MultiplePickModel getModel()
	{
		return model;
	}
}
