import java.awt.Component;
import java.awt.Window;
import java.util.prefs.Preferences;

import javax.swing.JFrame;

// The application's window context: the main window's layout, its page switcher
// and its router of screens.
public class AppContext {

	public static final int LAYOUT_FULL = 0;

	public static final int LAYOUT_MIXED = 1;

	public static final int LAYOUT_SIMPLE = 2;

	// the preference (in the user root, as PreferencesMenu writes it) holding the layout
	public static final String LAYOUT_KEY = "layout";

	private static AppContext instance;

	protected JFrame mainFrame;

	protected Desktop desktop;

	protected Navigator navigator;

	protected ActionRouter router;

	// the name the user picked last in an ItemPickerDialog (null when none)
	public String selectedItem;

	// the query the window's data pages run on (the export dialogs store it with their results)
	protected static String query = "";

	public static String getQuery() {
		return query;
	}

	// the output folders of the current profile, one per kind of output
	public static String getStaticsPath() {
		return FileUtil.resolveFolder(AppContext2.getInstance().getCurrentPath(), "statics");
	}

	public static String getAvoPath() {
		return FileUtil.resolveFolder(AppContext2.getInstance().getCurrentPath(), "avo");
	}

	public static String getVelocityPath() {
		return FileUtil.resolveFolder(AppContext2.getInstance().getCurrentPath(), "velocity");
	}

	public static String getGeometryPath() {
		return FileUtil.resolveFolder(AppContext2.getInstance().getCurrentPath(), "geometry");
	}

	// the project's data folder (the data hub's)
	public String getDataPath() {
		return AppContext2.getInstance().getDataFolder();
	}

	// the program's preference node (the one Prefs keeps) and its saving
	public Preferences getPreferences() {
		return Preferences.userRoot().node("seismic-desktop");
	}

	public void savePreferences() throws Exception {
		// flush writes pending changes to the backing store and throws BackingStoreException when
		// it cannot.
		getPreferences().flush();
	}

	/**
	 * Made on first call; synchronized so concurrent first calls share one instance.
	 */
	public static synchronized AppContext getInstance() {
		if (instance == null)
			instance = new AppContext();
		return instance;
	}

	public void setMainFrame(JFrame frame, Desktop desktop, Navigator navigator, ActionRouter router) {
		this.mainFrame = frame;
		this.desktop = desktop;
		this.navigator = navigator;
		this.router = router;
	}

	public JFrame getMainFrame() {
		return mainFrame;
	}

	public Desktop getDesktop() {
		return desktop;
	}

	public int getLayout() {
		// Read from the user root node, not from the program's node in getPreferences(); mixed
		// layout when unset.
		return Preferences.userRoot().getInt(LAYOUT_KEY, LAYOUT_MIXED);
	}

	public ActionRouter getActionRouter() {
		return router;
	}

	public Navigator getNavigator() {
		return navigator;
	}

	public void update() {
		// Needs setMainFrame first; validates the layout before repainting so the paint shows it.
		mainFrame.validate();
		mainFrame.repaint();
	}

	// ends any edit in progress (a table cell, a text field) before an action runs
	public void prepareForAction() {
		java.awt.KeyboardFocusManager.getCurrentKeyboardFocusManager().clearGlobalFocusOwner();
	}

	// the folder of the project databases (the profiles' folders), ending in a separator
	public static String getDatabaseDirectory() {
		// Ends in a separator so callers can append a file name directly.
		return AppContext2.getInstance().getBaseDir() + java.io.File.separator;
	}

	// the moveout calibration of the project, with the trends HeatGridTask builds
	protected final Calibration calibration = new Calibration();

	public Calibration getCalibration() {
		return calibration;
	}

	// a grid of the project spanning more than 50 km
	public boolean isLargeGrid() {
		Calculator grid = AppContext2.getInstance().getGrid();
		// Compares the longer extent (rows times cellWidth against columns times cellHeight) with
		// 50000. For example, 600 rows of cellWidth 100 give 60000, a large grid. No grid means
		// false.
		return grid != null && Math.max(grid.getRowCount() * grid.cellWidth, grid.getColumnCount() * grid.cellHeight) > 50000;
	}

	// the project's region (null when there is none)
	public Polygon getBoundary() throws Exception {
		return AppContext2.getInstance().getPolygon();
	}

	// opens a window of the class (a window is shown as it is, a screen in a desktop frame);
	// the caller's option flags ask for nothing more here
	public void open(String className, int flags) throws Exception {
		// Needs an accessible no-argument constructor; an object that is neither a Window nor a
		// Component throws ClassCastException.
		Object o = Class.forName(className).getDeclaredConstructor().newInstance();
		if (o instanceof Window)
			((Window) o).setVisible(true);
		else
			desktop.addFrame(className, (Component) o);
	}
}
