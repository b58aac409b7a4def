import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

// Test helper of the task tests: answers the input dialog a task opens (Dialogs.prompt)
// by typing the text and pressing OK on the event thread, and runs a queue through ProgressDialog.
public class TaskTestUtil {

	// waits for a showing option-pane dialog, types text into its field and presses OK
	public static void answer(String text) throws Exception {
		// The helper polls for up to 10 seconds, every 20 ms, before giving up.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			for (Window w : Window.getWindows()) {
				// Only a showing dialog that holds a JOptionPane counts, so other open dialogs are
				// passed over.
				if (w instanceof JDialog && w.isShowing() && find((Container) w, JOptionPane.class) != null) {
					JDialog d = (JDialog) w;
					// Swing components are touched only on the event thread. invokeAndWait also
					// keeps this thread waiting until the click has run.
					SwingUtilities.invokeAndWait(() -> {
						JTextField field = find(d, JTextField.class);
						// A dialog without a text field is still confirmed with OK.
						if (field != null)
							field.setText(text);
						AbstractButton ok = findButton(d, "OK");
						ok.doClick();
					});
					// Each call answers exactly one dialog.
					return;
				}
			}
			Thread.sleep(20);
		}
		throw new AssertionError("no input dialog");
	}

	// opens ProgressDialog on the manager from the event thread and waits until it closed
	public static void runQueue(TaskManager manager, String... answers) throws Exception {
		boolean[] done = new boolean[1];
		// invokeLater is used so this thread can go on answering prompts. done is set only when
		// the ProgressDialog constructor returns, and that return counts as the dialog having
		// closed.
		SwingUtilities.invokeLater(() -> {
			new ProgressDialog(manager, "test");
			done[0] = true;
		});
		// The answers are given in order, one per prompt the queued tasks open.
		for (String a : answers)
			answer(a);
		long end = System.currentTimeMillis() + 60000;
		while (!done[0] && System.currentTimeMillis() < end)
			Thread.sleep(20);
		if (!done[0])
			throw new AssertionError("ProgressDialog still open");
	}

	/**
	 * This is a depth-first search that returns the first component of the type, or null.
	 */
	static <T> T find(Container c, Class<T> type) {
		for (Component k : c.getComponents()) {
			if (type.isInstance(k))
				return type.cast(k);
			if (k instanceof Container) {
				T t = find((Container) k, type);
				if (t != null)
					return t;
			}
		}
		return null;
	}

	static AbstractButton findButton(Container c, String text) {
		for (Component k : c.getComponents()) {
			if (k instanceof AbstractButton && text.equals(((AbstractButton) k).getText()))
				return (AbstractButton) k;
			if (k instanceof Container) {
				AbstractButton b = findButton((Container) k, text);
				if (b != null)
					return b;
			}
		}
		return null;
	}
}
