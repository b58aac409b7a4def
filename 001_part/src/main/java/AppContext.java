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

	protected MainFrame mainFrame;

	public static synchronized AppContext getInstance() {
		if (instance == null)
			instance = new AppContext();
		return instance;
	}

	public void setMainFrame(MainFrame frame) {
		mainFrame = frame;
	}

	public JFrame getMainFrame() {
		return mainFrame;
	}

	public int getLayout() {
		return Preferences.userRoot().getInt(LAYOUT_KEY, LAYOUT_MIXED);
	}

	public ActionRouter getActionRouter() {
		return mainFrame.router;
	}

	public Navigator getNavigator() {
		return mainFrame.navigator;
	}

	public void update() {
		mainFrame.validate();
		mainFrame.repaint();
	}

	// ends any edit in progress (a table cell, a text field) before an action runs
	public void prepareForAction() {
		java.awt.KeyboardFocusManager.getCurrentKeyboardFocusManager().clearGlobalFocusOwner();
	}

	// opens a window of the class (a window is shown as it is, a screen in a desktop frame)
	public void open(String className, int width) throws Exception {
		Object o = Class.forName(className).getDeclaredConstructor().newInstance();
		if (o instanceof Window) {
			Window w = (Window) o;
			if (w.getWidth() < width)
				w.setSize(Math.max(width, 640), Math.max(width * 3 / 4, 480));
			w.setVisible(true);
		} else
			mainFrame.desktop.addFrame(className, (Component) o);
	}
}
