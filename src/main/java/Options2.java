// Options of the table overlays: the columns an overlay table is read with (none = all).
public class Options2 {
	/**
	 * A shared array; replacing it changes the columns of every later overlay read.
	 */
	public static String[] strings = {};
}
