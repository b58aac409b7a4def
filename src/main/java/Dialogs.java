import java.util.HashMap;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

// Asks the user for values (from any thread, shown on the event thread) and keeps
// each answer under its question, for the jobs that read them later (has/get).
public class Dialogs {
	/**
	 * Guarded by locking on the map itself, because prompt can run from any thread.
	 */
	private static final HashMap<String, String> answers = new HashMap<>();

	// asks for a text; the last answer to the same question is offered first; null on cancel
	public static String prompt(String question, String initial) {
		// A one-element array lets the lambda pass the answer back out.
		String[] result = new String[1];
		Runnable ask = () -> result[0] = (String) JOptionPane.showInputDialog(null, question, "Input",
				JOptionPane.QUESTION_MESSAGE, null, null, has(question) ? get(question) : initial);
		try {
			// invokeAndWait cannot be called from the event thread, so the dialog runs directly
			// there.
			if (SwingUtilities.isEventDispatchThread())
				ask.run();
			else
				SwingUtilities.invokeAndWait(ask);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		// A cancel is not stored, so the previous answer stays and is offered next time.
		if (result[0] != null) {
			synchronized (answers) {
				answers.put(question, result[0]);
			}
		}
		return result[0];
	}

	// asks for a number; the initial value when the answer is not a number or is cancelled
	public static double pick(String question, double initial) {
		String text = prompt(question, Double.toString(initial));
		try {
			// Cancel (null) and text like "abc" both throw here, so both return initial.
			return Double.parseDouble(text.trim());
		} catch (Exception ex) {
			return initial;
		}
	}

	public static boolean has(String question) {
		synchronized (answers) {
			return answers.containsKey(question);
		}
	}

	public static String get(String question) {
		synchronized (answers) {
			return answers.get(question);
		}
	}
}
