/*
 * Shows a fixed, read-only snapshot of the Java runtime, operating system, processor count, memory
 * and user folder, taken when the panel is built and never refreshed.
 */
import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

// The system screen: the Java runtime, the machine and the memory in use.
public class SystemWidget extends JPanel {

	public SystemWidget() {
		super(new BorderLayout());
		Runtime rt = Runtime.getRuntime();
		// Shifting by 20 turns bytes into whole megabytes, rounding down; for example, 3,670,016
		// bytes gives 3. Used memory is total minus free.
		JTextArea text = new JTextArea(String.format(
				"Java: %s (%s)%nOS: %s %s (%s)%nProcessors: %d%nMemory used: %d MB of %d MB%nUser folder: %s%n",
				System.getProperty("java.version"), System.getProperty("java.vendor"), System.getProperty("os.name"),
				System.getProperty("os.version"), System.getProperty("os.arch"), rt.availableProcessors(),
				(rt.totalMemory() - rt.freeMemory()) >> 20, rt.maxMemory() >> 20, System.getProperty("user.home")), 8, 50);
		text.setEditable(false);
		add(new JScrollPane(text), BorderLayout.CENTER);
	}
}
