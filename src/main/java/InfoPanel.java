import javax.swing.JComponent;
import javax.swing.JTabbedPane;

// The side panel of a query view: its sections, one tab each.
public class InfoPanel extends JTabbedPane {
	/**
	 * Each section becomes one tab, titled by title, in call order.
	 */
	public void addPanel(String title, JComponent panel) {
		addTab(title, panel);
	}
}
