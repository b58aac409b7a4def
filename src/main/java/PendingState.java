// Guard counter of pending edits that the code tests (a plain static).
public class PendingState {
	/**
	 * Shared by all code in the class loader; it starts at 0.
	 */
	public static int count;
}
