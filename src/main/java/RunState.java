// Guard flag the level modules test in their loops (a plain static, 0 by default).
public class RunState {
	/**
	 * Static and shared; nothing in this class sets or resets it.
	 */
	public static int flag;
}
