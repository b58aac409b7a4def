// Counter statics the code increments (plain statics, default values).
public class ControlCounters {

	/**
	 * Defaults to 0 like any static int field.
	 */
	public static int hits;
}
