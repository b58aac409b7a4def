import java.awt.Window;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

// Test support for the dialog tests: a temporary profile folder, modal dialogs opened without
// blocking, and message boxes answered.
class DialogTestSupport {

	/**
	 * Unlike Runnable, this lets the test lambdas throw checked exceptions.
	 */
	interface Action {
		void run() throws Exception;
	}

	// the preferences the dialog tests change, put back as they were when the tests end
	static final String[] KEYS = { "profileFolder", "profile", "report.layoutPath", "report.exportPath", "range.b.min",
			"range.b.max", "range.b.placement", "range.id.max", "dialogs.folder" };
	/**
	 * Holds one value per entry of KEYS, or null where that preference did not exist.
	 */
	static String[] saved;

	/**
	 * Synchronized, and it runs only once per JVM. The values saved are the ones from before the
	 * first dialog test, and only one shutdown hook is registered.
	 */
	static synchronized void saveUserPreferences() {
		if (saved != null)
			return;
		saved = new String[KEYS.length];
		// A null entry tells the hook to remove the key rather than write an empty value.
		for (int i = 0; i < KEYS.length; i++)
			saved[i] = Prefs.contains(KEYS[i]) ? Prefs.get(KEYS[i], "") : null;
		// The hook runs when the JVM exits, after every test class has changed the preferences.
		Runtime.getRuntime().addShutdownHook(new Thread(() -> {
			java.util.prefs.Preferences node = AppContext.getInstance().getPreferences();
			for (int i = 0; i < KEYS.length; i++)
				if (saved[i] == null)
					node.remove(KEYS[i]);
				else
					node.put(KEYS[i], saved[i]);
			try {
				node.flush();
			} catch (Exception ignored) {
			}
		}));
	}

	// points the profiles at a fresh temporary folder (the current profile is "default")
	static File useTempProfiles() throws Exception {
		saveUserPreferences();
		File dir = Files.createTempDirectory("profiles").toFile();
		Prefs.put("profileFolder", dir.getPath());
		AppContext2.getInstance().setCurrentName("default");
		// The preference points at the parent folder, while callers get its "profiles" subfolder.
		new File(dir, "profiles").mkdirs();
		return new File(dir, "profiles");
	}

	// runs the action on the event thread later (a modal dialog shown there does not block the test)
	static void later(Action action) {
		SwingUtilities.invokeLater(() -> {
			try {
				action.run();
			} catch (Exception e) {
				// This error goes to the event thread's exception handler, not to the test.
				throw new RuntimeException(e);
			}
		});
	}

	// runs the action on the event thread and waits for it
	static void onEdt(Action action) throws Exception {
		// This one-element array carries the exception out of the lambda so it can be rethrown on
		// the test thread.
		Exception[] error = new Exception[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				action.run();
			} catch (Exception e) {
				error[0] = e;
			}
		});
		if (error[0] != null)
			throw error[0];
	}

	// waits until a window of the class is showing, and returns it
	static <T extends Window> T waitFor(Class<T> type) throws Exception {
		// Polls 500 times every 20 ms, about 10 s, before failing.
		for (int i = 0; i < 500; i++) {
			for (Window w : Window.getWindows())
				if (type.isInstance(w) && w.isShowing())
					return type.cast(w);
			Thread.sleep(20);
		}
		throw new AssertionError("no " + type.getName() + " showed");
	}

	// waits for a message box, answers it with `value` and returns its message
	static Object answerMessage(int value) throws Exception {
		for (int i = 0; i < 500; i++) {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing()) {
					JOptionPane pane = find((JDialog) w);
					if (pane != null) {
						Object message = pane.getMessage();
						// The answer is given on the event thread. This method returns before the
						// box has closed.
						SwingUtilities.invokeLater(() -> {
							pane.setValue(value);
							w.dispose();
						});
						return message;
					}
				}
			Thread.sleep(20);
		}
		throw new AssertionError("no message box showed");
	}

	// waits for an input box, types `text` into it and confirms it
	static void answerInput(String text) throws Exception {
		for (int i = 0; i < 500; i++) {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing()) {
					JOptionPane pane = find((JDialog) w);
					// Plain message boxes are passed over; only a box that asks for input is
					// answered.
					if (pane != null && pane.getWantsInput()) {
						SwingUtilities.invokeLater(() -> {
							pane.setInputValue(text);
							pane.setValue(JOptionPane.OK_OPTION);
							w.dispose();
						});
						return;
					}
				}
			Thread.sleep(20);
		}
		throw new AssertionError("no input box showed");
	}

	/**
	 * Searches nested containers depth-first for the first JOptionPane. Returns null when there is
	 * none.
	 */
	private static JOptionPane find(java.awt.Container c) {
		for (java.awt.Component child : c.getComponents()) {
			if (child instanceof JOptionPane)
				return (JOptionPane) child;
			if (child instanceof java.awt.Container) {
				JOptionPane p = find((java.awt.Container) child);
				if (p != null)
					return p;
			}
		}
		return null;
	}

	// waits until the window is gone
	static void waitClosed(Window w) throws Exception {
		// Gives up after about 10 s without failing; callers' later checks show whether it closed.
		for (int i = 0; i < 500 && w.isShowing(); i++)
			Thread.sleep(20);
	}
}
