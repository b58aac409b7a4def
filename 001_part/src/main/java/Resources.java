// The program's named resources (layers, overlays, column sets) found on the class path
// or in the data folder.
public class Resources {
	// guard flag the grid loops test (a plain static)
	public static boolean stopFlag;

	// true if the named resource exists; with useDefault a missing one falls back to the default
	public static boolean isAvailable(String name, boolean useDefault, boolean quiet) {
		if (name == null || name.isEmpty())
			return false;
		if (useDefault || Resources.class.getResource("/" + name) != null)
			return true;
		if (!quiet)
			ErrorLogger.log(new java.io.FileNotFoundException(name));
		return false;
	}
}
