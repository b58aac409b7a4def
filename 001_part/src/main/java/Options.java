// Names the program gives its derived columns: per period i the primary (the period's
// value), secondary (its minimum) and tertiary (its maximum) column.
public class Options {
	public static String primaryName(int period) {
		return "P" + period;
	}

	public static String secondaryName(int period) {
		return "P" + period + "min";
	}

	public static String tertiaryName(int period) {
		return "P" + period + "max";
	}
}
