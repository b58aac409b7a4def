// Program-wide guard switches that screens test (plain statics, default 0).
public class General {
	/**
	 * Starts at 0. It is not volatile, so a change made on another thread is not guaranteed
	 * visible to readers.
	 */
	public static int checkFlag;
}
