/*
 * Writes two SEG-Y files with SegyFiles, one in format 5 and one in format 3 with 2-byte samples,
 * and lists both in a SelectionPanel. isOpen must report the unsupported file in a message dialog,
 * drop it from the list and still return true. open then hands only the good path to the
 * DataModel. A panel with no files does not pass and shows a red status.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.io.File;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// SelectionPanel: the page keeps only supported trace files and hands them to the model.
class SelectionPanelTest {

	@TempDir
	File dir;

	@Test
	void anUnsupportedFileIsReportedAndDropped() throws Exception {
		File good = SegyFiles.write(dir, "good.sgy", 5, 2);
		File bad = SegyFiles.write(dir, "bad.sgy", 3, 2); // 2-byte integers: not supported
		DataModel model = new DataModel();
		SelectionPanel panel = new SelectionPanel(model);
		panel.listModel.setItems(Arrays.asList(good.getPath(), bad.getPath()), false);
		AtomicBoolean open = new AtomicBoolean();
		// isOpen runs on the event thread because it raises a modal message, which leaves the test
		// thread free to find and close it.
		SwingUtilities.invokeLater(() -> open.set(panel.isOpen())); // shows an error message for bad.sgy
		JDialog message = null;
		// Polls up to 100 times at 50 ms, about five seconds, for a showing JDialog.
		for (int i = 0; i < 100 && message == null; i++) {
			Thread.sleep(50);
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing())
					message = (JDialog) w;
		}
		assertNotNull(message);
		JDialog shown = message;
		SwingUtilities.invokeAndWait(shown::dispose);
		// An empty task queued behind the dispose, so the isOpen call has returned and set open
		// before it is read.
		SwingUtilities.invokeAndWait(() -> { });
		assertTrue(open.get());
		assertEquals(Arrays.asList(good.getPath()), panel.listModel.getItems());
		panel.open();
		assertEquals(Arrays.asList(good.getPath()), model.selection);
	}

	@Test
	void noFileKeepsThePage() {
		SelectionPanel panel = new SelectionPanel(new DataModel());
		assertFalse(panel.isOpen());
		assertEquals(java.awt.Color.red, panel.statusLabel.getForeground());
	}
}
