import javax.swing.table.AbstractTableModel;

// Shows a DataTable read-only in a JTable: its columns and its rows as text.
public class ListTableModel extends AbstractTableModel {
	protected final DataTable table;

	public ListTableModel(DataTable table) {
		this.table = table;
	}

	@Override
	public int getRowCount() {
		// A null table shows as empty. JTable then asks for no names or cells, so those methods
		// are not reached with null.
		return table == null ? 0 : table.getRowCount();
	}

	@Override
	public int getColumnCount() {
		return table == null ? 0 : table.getColumnCount();
	}

	@Override
	public String getColumnName(int column) {
		return table.getColumnName(column);
	}

	@Override
	public Object getValueAt(int row, int column) {
		// Every cell is shown as the table's own text.
		return table.getText(row, column);
	}
}
