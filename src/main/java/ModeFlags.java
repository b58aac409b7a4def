// Plain static guard the record readers test (0: read every value).
public class ModeFlags
{
	/**
	 * Static and unsynchronized, so a single value applies to every reader at once.
	 */
	public static int mode;
}
