// Names the program gives its derived columns: per period i the primary (the period's
// value), secondary (its minimum) and tertiary (its maximum) column.
public class Options {
	// the plain way of running a database query
	public static final Options DEFAULT = new Options();

	// the row limit of the database range queries (Database.queryRange); 0 reads every row
	public static int queryRowLimit;

	// An instance holds a stack-options file (AnalysisTabs): key=value lines; the keys of stack i
	// are "stack<i>.<key>", the stack being the one selected.
	protected java.util.Properties values;
	/**
	 * Goes into the key prefix; with no call to selectStack, stack 0 is used.
	 */
	protected int stack;

	/**
	 * values is replaced only after the whole file has loaded. A read failure throws and keeps the
	 * previous values.
	 */
	public void load(String path) throws Exception {
		java.util.Properties p = new java.util.Properties();
		try (java.io.FileReader in = new java.io.FileReader(path)) {
			p.load(in);
		}
		values = p;
	}

	public boolean isLoaded() {
		return values != null;
	}

	public void selectStack(int index) {
		stack = index;
	}

	// the value of [key] for the selected stack, null when the file has none
	public String get(String key) {
		// Example: stack 2 and key "scale" look up "stack2.scale".
		return values == null ? null : values.getProperty("stack" + stack + "." + key);
	}

	// a number the user typed (a scale, a size)
	public static double parse(String text) {
		// Surrounding spaces are ignored. Non-numeric text throws NumberFormatException, and null
		// throws as well.
		return Double.parseDouble(text.trim());
	}

	/**
	 * Period 3 gives "P3", "P3min" and "P3max"; there is no separator between prefix and number.
	 */
	public static String primaryName(int period) {
		return "P" + period;
	}

	public static String secondaryName(int period) {
		return "P" + period + "min";
	}

	public static String tertiaryName(int period) {
		return "P" + period + "max";
	}

	// the ratio and the uncertainty of layer i in the point tables
	public static String ratioColumn(int layer) {
		// Layer 2 gives "ratio2" and "uncertainty2".
		return "ratio" + layer;
	}

	public static String uncertaintyColumn(int layer) {
		return "uncertainty" + layer;
	}

	// the depth of layer i (the base of layer i) and the velocity of layer i in the point tables
	public static String getDepthColumnName(int layer) {
		return "depth" + layer;
	}

	public static String getVelocityColumnName(int layer) {
		return "velocity" + layer;
	}

	// the grids of the surface model: horizon i (0 the base, 1 the top) and boundary i (0 the
	// bottom, 1 the low boundary), read by Resources.loadGrid
	public static String getHorizonName(int index) {
		return "horizon" + index;
	}

	public static String getBoundaryName(int index) {
		return "boundary" + index;
	}

	// the column the interpolated values of control points go to
	public static String getColumnName(int index) {
		return "interpolated" + index;
	}

	// the keys of index i's lower and upper limits in a data set's settings
	public static String minKey(int i) {
		return "min" + i;
	}

	public static String maxKey(int i) {
		return "max" + i;
	}

	// the name of element (tank) i (1..) of the model, as the workspace database knows it
	public static String getTankName(int i) {
		return "tank" + i;
	}

	// the name of metric series i (1..4) of a series cache
	public static String getSeriesName(int i) {
		return "series" + i;
	}
	// CalcEngine's per-period columns of the primary and secondary tables: u and x (the values
	// at the period's start and end), qt and nh (reset to 0), k, r, s (matrices) and f
	public static String uName(int period) {
		// Period 12 gives "u12"; the other per-period names follow the same pattern.
		return "u" + period;
	}

	public static String xName(int period) {
		return "x" + period;
	}

	public static String qtName(int period) {
		return "qt" + period;
	}

	public static String nhName(int period) {
		return "nh" + period;
	}

	public static String kName(int period) {
		return "k" + period;
	}

	public static String rName(int period) {
		return "r" + period;
	}

	public static String sName(int period) {
		return "s" + period;
	}

	public static String fName(int period) {
		return "f" + period;
	}
}
