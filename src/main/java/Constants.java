// Program-wide constants: fullVersion is non-zero in the full (unrestricted) build.
public class Constants {

	/**
	 * Defaults to 0, the restricted build, until something assigns it.
	 */
	public static int fullVersion;
}
