// Maps the working modes (ChoiceKind) to and from their position in the mode selector.
public class SensitivityHook {

	/**
	 * The selector position is the constant's declaration order, so reordering ChoiceKind changes
	 * which mode each stored position means.
	 */
	public static int indexOf(ChoiceKind kind) {
		return kind.ordinal();
	}

	public static ChoiceKind fromIndex(int index) {
		// An index outside 0 to values().length - 1 throws ArrayIndexOutOfBoundsException.
		return ChoiceKind.values()[index];
	}
	// The sensitivity hook of the engine (CalcEngine): each record gets the hook offset the primary
	// table holds for its id (column "hook"), in record column primary/hook (0 without one).
	private static final SensitivityHook instance = new SensitivityHook();

	public static SensitivityHook getInstance() {
		return instance;
	}

	public void apply(DataSet dataSet) {
		copyById(AppContext2.getInstance().getPrimaryTable(), "hook", dataSet, "primary");
	}

	// column [name] of [table], by the row of each record's id, into record column group/name
	public static void copyById(DataTable table, String name, DataSet dataSet, String group) {
		int k = dataSet.getSchema().addColumn(group, name, DataType.Float);
		// c is -1 when there is no table or it lacks the column; the index is then empty and the
		// table is never read.
		int c = table == null ? -1 : table.getColumnIndex(name);
		ColumnIndex rows = c < 0 ? new ColumnIndex() : new ColumnIndex(table, "id");
		for (int r = 0; r < dataSet.size(); r++) {
			Record record = dataSet.getRecord(r);
			// Records whose id has no row in the table get 0.0.
			record.getValues().set(k, rows.contains(record.id) ? table.getDouble(rows.get(record.id), c) : 0.0);
		}
	}
}
