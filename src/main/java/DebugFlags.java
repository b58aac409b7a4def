// Debug guard statics that forms and preference items test (plain statics, default false).
public class DebugFlags {

	/**
	 * Plain statics with no synchronization; both stay false until some code sets them.
	 */
	public static boolean active;

	public static boolean enabled;
}
