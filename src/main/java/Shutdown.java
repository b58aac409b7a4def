import java.awt.Window;
import java.util.prefs.Preferences;

// Ends the program in order: the preferences are written out, then every window is closed.
public class Shutdown {

	public static void execute() throws Exception {
		// A failed flush throws here, before any window is disposed.
		Preferences.userRoot().flush();
		for (Window w : Window.getWindows())
			w.dispose();
	}
}
