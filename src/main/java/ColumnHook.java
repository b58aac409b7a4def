// The column hook of the engine (CalcEngine): each record gets the static shift the secondary
// table holds for its id (column "shift"), in record column trace/shift (0 without one).
public class ColumnHook {

	/**
	 * Holds no state, so one shared instance serves every caller.
	 */
	private static final ColumnHook instance = new ColumnHook();

	public static ColumnHook getInstance() {
		return instance;
	}

	public void apply(DataSet dataSet) {
		SensitivityHook.copyById(AppContext2.getInstance().getSecondaryTable(), "shift", dataSet, "trace");
	}
}
