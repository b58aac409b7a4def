// Program-wide settings: guard statics the code tests (plain statics, default values).
public class Settings {
	/**
	 * All of these are zero or false until some code assigns them.
	 */
	public static int flowState;
	public static int guard;
	public static int flag;
	public static boolean stopAfterFirst;
}
