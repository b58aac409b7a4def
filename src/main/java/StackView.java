import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

// A tab showing a stack of the loaded stack-options file (AnalysisTabs adds three): the keys and
// values of stack i ("stack<i>.<key>"), i being its place among the tabs (tab 1 holds stack 0).
// Read again each time the tab is shown.
public class StackView extends JPanel {

	protected final Options options;
	protected final JLabel label = new JLabel("", JLabel.CENTER);
	protected final DefaultTableModel table = new DefaultTableModel(new String[] { "Key", "Value" }, 0);

	public StackView(Options options) {
		super(new BorderLayout());
		this.options = options;
		add(label, BorderLayout.NORTH);
		add(new JScrollPane(new JTable(table)), BorderLayout.CENTER);
		addComponentListener(new java.awt.event.ComponentAdapter() {
			@Override
			public void componentShown(java.awt.event.ComponentEvent e) {
				refresh();
			}
		});
	}

	public void refresh() {
		// Tab 1 holds stack 0, hence the minus one; outside a tabbed pane stack 0 is shown.
		int stack = getParent() instanceof JTabbedPane ? ((JTabbedPane) getParent()).indexOfComponent(this) - 1 : 0;
		// Rows are cleared before any return so old rows never remain.
		table.setRowCount(0);
		if (!options.isLoaded()) {
			label.setText("No stack-options file is loaded.");
			return;
		}
		String prefix = "stack" + stack + ".";
		// The TreeSet sorts the keys, so rows appear in key order.
		for (String key : new java.util.TreeSet<>(options.values.stringPropertyNames()))
			if (key.startsWith(prefix))
				table.addRow(new Object[] { key.substring(prefix.length()), options.values.getProperty(key) });
		// Stacks are shown numbered from 1, so stack 0 is labelled "Stack 1".
		label.setText(StackNames.nameOf(stack + 1) + ": " + table.getRowCount() + " settings");
	}
}
