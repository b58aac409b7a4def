// Static guard fields the loops test (plain statics, default values).
public class LoopControl {

	/**
	 * Shared by every loop that tests them; both start at 0.
	 */
	public static int mode, breakFlag;
}
