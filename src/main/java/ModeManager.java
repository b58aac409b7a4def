// Switches the main window into its compact mode, where screens open as closable tabs.
public class ModeManager {

	public static boolean active;

	private static ModeManager instance;

	/**
	 * Synchronized so threads calling at the same time still share one lazily created instance.
	 */
	public static synchronized ModeManager getInstance() {
		if (instance == null)
			instance = new ModeManager();
		return instance;
	}

	// opens the compact page's first tab: the system screen
	public void open() throws Exception {
		AppContext.getInstance().getActionRouter().openWidget(SystemWidget.class.getName(), "System", "System", true);
	}
}
