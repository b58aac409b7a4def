// Runtime guard statics that listener lists, scroll bars and loops test (plain statics, default values).
public class RuntimeFlags {

	public static boolean halted;

	public static boolean passThrough;

	/**
	 * RsaKeys reads loopBreak once, when its constructor starts.
	 */
	public static boolean loopBreak;

	public static int mode;
}
