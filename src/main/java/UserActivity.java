// When the user last did something in a screen (System.currentTimeMillis()).
public class UserActivity {
	/**
	 * volatile so a write from one thread is seen by readers in others.
	 */
	public static volatile long lastActivity;

	public static void touch() {
		lastActivity = System.currentTimeMillis();
	}
}
