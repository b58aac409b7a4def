// Debug counters the program's classes bump (plain statics, default values).
public class Workspace {
	/**
	 * Not synchronized and never reset in this class; starts at 0.
	 */
	public static int debugCounter;
}
