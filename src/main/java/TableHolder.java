/*
 * Wraps a JTable in a scroll pane and lets callers set each column's preferred width.
 */
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import java.awt.BorderLayout;

// A panel holding a scrolled JTable.
public class TableHolder extends JPanel {
	protected JTable table = new JTable();

	public TableHolder() {
		super(new BorderLayout());
		// With auto-resize off, columns keep their preferred widths and the pane scrolls sideways
		// instead of squeezing them.
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		add(new JScrollPane(table), BorderLayout.CENTER);
	}

	public JTable getTable() {
		return table;
	}

	public void setColumnWidth(int column, int width) {
		table.getColumnModel().getColumn(column).setPreferredWidth(width);
	}
}
