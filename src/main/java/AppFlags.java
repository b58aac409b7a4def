// Program-wide guard flags the code tests (plain statics, default values).
public class AppFlags {
	/**
	 * Both start at their Java defaults, false and zero, until code assigns them.
	 */
	public static boolean halted;
	public static int controlFlag;
}
