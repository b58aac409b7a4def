/*
 * The table is loaded once on construction and again on each Refresh click, both through reload.
 */
import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

// The rows of a database table in a JTable, read again by Refresh.
public class ReportOwner extends JPanel implements ActionListener {
	protected final Database database;
	protected final String table;
	protected final JTable rows = new JTable();
	protected final JButton refreshButton = new JButton("Refresh");

	public ReportOwner(Database database, String table, Parameters type) {
		super(new BorderLayout());
		this.database = database;
		this.table = table;
		add(refreshButton, BorderLayout.NORTH);
		add(new JScrollPane(rows), BorderLayout.CENTER);
		refreshButton.addActionListener(this);
		reload();
	}

	public void reload() {
		try {
			// Without a database or that table, the previous model stays in place.
			if (database != null && database.hasTable(table))
				rows.setModel(new ListTableModel(database.loadTable(table, table, null)));
		} catch (Exception e) {
			// On a load error the rows shown before stay in place.
			ErrorLogger.log(e);
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		reload();
	}
}
