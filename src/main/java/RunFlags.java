// Static guard flags tested by the progress and loader code (plain statics, default values).
public class RunFlags {
	/**
	 * Both are static, so one value is shared across the whole program.
	 */
	public static int guard;
	public static boolean breakLoops;
}
