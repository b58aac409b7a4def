// Static guard flag tested by the table export (a plain static, default value).
public class ExportFlags {
	/**
	 * Defaults to false; this class never assigns it.
	 */
	public static boolean exitFlag;
}
