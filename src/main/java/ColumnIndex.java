import java.util.HashMap;

// Maps the ids found in a table's id column to their row numbers.
public class ColumnIndex {

	protected final HashMap<Integer, Integer> rows = new HashMap<Integer, Integer>();

	public ColumnIndex() {
	}

	// the index of the ids in [column] of [table]
	public ColumnIndex(DataTable table, String column) {
		int c = table.getColumnIndex(column);
		// An unknown column leaves the index empty.
		if (c < 0)
			return;
		for (int row = 0; row < table.getRowCount(); row++)
			if (!table.isMissing(row, c))
				put(table.getInt(row, c), row);
	}

	public boolean contains(int id) {
		return rows.containsKey(id);
	}

	public void put(int id, int row) {
		// A repeated id keeps its last row.
		rows.put(id, row);
	}

	public int get(int id) {
		// Unboxing throws NullPointerException for an absent id; check contains first.
		return rows.get(id);
	}
}
