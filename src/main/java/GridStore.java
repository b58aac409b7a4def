// The grid records of the project: one row per grid bin (its cell, sequence number and
// attribute values), kept as a table. load() puts the rows whose [column] lies in a range
// into a data set as records, their values under the schema group "grid".
public class GridStore {
	protected final DataTable table;

	public GridStore(DataTable table) {
		this.table = table;
	}

	public Columns getColumns() {
		return new Columns();
	}

	// the records with min <= [column] <= max, after what target holds
	public void load(DataSet target, String column, int min, int max) {
		// Columns.contains treats a negative index as a missing column.
		int key = table.getColumnIndex(column);
		// columns[c] is the target schema slot of source column c under "grid". The schema gains
		// these columns even when no row matches.
		int[] columns = new int[table.getColumnCount()];
		for (int c = 0; c < columns.length; c++)
			columns[c] = target.getSchema().addColumn("grid", table.getColumnName(c), table.getColumnType(c));
		for (int r = 0; r < table.getRowCount(); r++) {
			// The key column is read as an int, and both bounds are inclusive.
			int value = table.getInt(r, key);
			if (value < min || value > max)
				continue;
			Record record = target.addRecord();
			// Bool columns are stored as booleans, and every other type as double.
			for (int c = 0; c < columns.length; c++)
				if (table.getColumnType(c) == DataType.Bool)
					record.getValues().set(columns[c], table.getBoolean(r, c));
				else
					record.getValues().set(columns[c], table.getDouble(r, c));
		}
	}

	// the table's columns by name
	public class Columns {
		public boolean contains(String name) {
			return table.getColumnIndex(name) >= 0;
		}

		public int indexOf(String name) {
			return table.getColumnIndex(name);
		}

		public DataType typeOf(int index) {
			return table.getColumnType(index);
		}
	}
}
