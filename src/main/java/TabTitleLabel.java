/*
 * Label whose text is read from its tab's current title, found by index in the tabbed pane on each
 * call, or null when absent.
 */
import javax.swing.JLabel;
import javax.swing.JTabbedPane;

class TabTitleLabel extends JLabel {
	final JTabbedPane tabbedPane;

	final TabComponent tab;

	TabTitleLabel(TabComponent tab, JTabbedPane tabbedPane) {
		super();
		this.tab = tab;
		this.tabbedPane = tabbedPane;
	}

	@Override
	public String getText() {
		int i = tabbedPane == null ? -1 : tabbedPane.indexOfTabComponent(tab);
		if (i != -1)
			return tabbedPane.getTitleAt(i);
		else
			return null;
	}
}
