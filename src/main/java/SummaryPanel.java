/*
 * Shows a read-only text summary of one database table, built once in the constructor. It lists
 * the table's name with its type's text, then either a not-found line or the row count and one
 * indented line per column.
 */
import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

// The summary of a database table: its name, kind, row count and columns.
public class SummaryPanel extends JPanel {
	protected final JTextArea text = new JTextArea();

	public SummaryPanel(Database database, String table, Parameters type) {
		super(new BorderLayout());
		text.setEditable(false);
		add(new JScrollPane(text), BorderLayout.CENTER);
		try {
			StringBuilder b = new StringBuilder("Table: " + table + " (" + type + ")\n");
			// A null database and a missing table both end here with the same message, and no rows
			// are counted.
			if (database == null || !database.hasTable(table)) {
				text.setText(b + "The table does not exist.");
				return;
			}
			b.append("Rows: " + database.countRows(table) + "\nColumns:\n");
			for (String c : database.listColumns(table))
				b.append("  " + c + "\n");
			text.setText(b.toString());
		} catch (Exception e) {
			// Any failure while counting rows or listing columns replaces the whole text with the
			// exception's message.
			ErrorLogger.log(e);
			text.setText(e.getMessage());
		}
	}
}
