// Guard statics the code tests and flips (plain statics, default values).
public class GlobalFlags {

	/**
	 * Starts false. It is not volatile, so a flip on another thread is not guaranteed visible.
	 */
	public static boolean enabled;
}
