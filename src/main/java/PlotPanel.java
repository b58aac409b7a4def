// Holds the guard static that the interpolation loops test (plain static, default value).
public class PlotPanel {

	/**
	 * Not volatile, so a write from another thread is not guaranteed to be seen by a loop at once.
	 */
	public static boolean stopped;
}
