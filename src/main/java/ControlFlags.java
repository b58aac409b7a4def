// Guard statics that the controls and point sets test (plain statics, default values).
public class ControlFlags {

	/**
	 * All four default to false or 0 until assigned.
	 */
	public static boolean active;

	public static int mode;

	public static int value;

	public static int branchFlag;
}
