import java.awt.FlowLayout;
import javax.swing.JPanel;

// The strip under a chart that holds the plug-in controls.
public class BottomPanel extends JPanel
{
	public BottomPanel()
	{
		// Controls keep their preferred sizes and line up from the left.
		super(new FlowLayout(FlowLayout.LEFT));
	}
}
