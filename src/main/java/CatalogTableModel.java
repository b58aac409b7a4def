// The table of a catalog's entries: name, kind and the fixed flag, all editable.
import javax.swing.table.AbstractTableModel;

public class CatalogTableModel extends AbstractTableModel {
	public static final String[] COLUMNS = { "Name", "Kind", "Fixed" };

	protected final ItemCatalog catalog;

	public CatalogTableModel(ItemCatalog catalog) {
		this.catalog = catalog;
	}

	@Override
	public int getRowCount() {
		return catalog.getItemCount();
	}

	@Override
	public int getColumnCount() {
		return COLUMNS.length;
	}

	@Override
	public String getColumnName(int column) {
		return COLUMNS[column];
	}

	@Override
	public Class<?> getColumnClass(int column) {
		// JTable picks its default renderers and editors by this class, so Boolean gives the Fixed
		// column a checkbox.
		return column == 0 ? String.class : column == 1 ? ChoiceType.class : Boolean.class;
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		// Editing never checks names; duplicates or blanks are caught only by CatalogItem.isValid.
		return true;
	}

	@Override
	public Object getValueAt(int row, int column) {
		CatalogItem item = catalog.getItem(row);
		// Any column past 1 reads the fixed flag.
		return column == 0 ? item.name : column == 1 ? item.type : item.fixed;
	}

	@Override
	public void setValueAt(Object value, int row, int column) {
		CatalogItem item = catalog.getItem(row);
		// A null becomes "" and the text is trimmed, so " Line " is stored as "Line".
		if (column == 0)
			item.name = value == null ? "" : value.toString().trim();
		else if (column == 1)
			item.type = (ChoiceType) value;
		else
			item.fixed = (Boolean) value;
		// Fires an update for this cell alone; the casts above expect the types getColumnClass
		// gives.
		fireTableCellUpdated(row, column);
	}
}
