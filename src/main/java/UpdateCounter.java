// Guard counter the record editor rows test (a plain static).
public class UpdateCounter {
	/**
	 * Neither volatile nor synchronized; updates from another thread may not be seen.
	 */
	public static int count;
}
