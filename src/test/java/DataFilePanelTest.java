/*
 * Follows the panel through four states: no file yet, after a two-row CSV is loaded into the
 * model's record, after Run is clicked, and after the record is closed.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// DataFilePanel: the data-file page shows the record's state and fires "run".
class DataFilePanelTest {

	@TempDir
	File dir;

	@Test
	void theStatusFollowsTheRecordAndRunFires() throws Exception {
		DataModel model = new DataModel();
		DataFilePanel panel = new DataFilePanel(model);
		assertFalse(panel.isOpen());
		assertEquals("Choose a data file first", panel.messageLabel.getText());

		File csv = new File(dir, "d.csv");
		// The header gives each column as name:Type, and the two data lines give the row count of
		// 2.
		java.nio.file.Files.writeString(csv.toPath(), "Trace:Double,X:Double\n1,10\n2,20\n");
		model.record.load(csv.getPath());
		assertTrue(panel.isOpen());
		assertEquals("Data file loaded", panel.statusLabel.getText());
		assertEquals(2, model.record.getRowCount());

		Object[] fired = new Object[1];
		panel.getHandler().addListener((source, arg) -> fired[0] = arg);
		// The listener gets the string run as the event argument.
		panel.runButton.doClick();
		assertEquals("run", fired[0]);

		model.record.close();
		// The close is followed by an explicit refresh before the button and status are read.
		panel.refresh();
		assertFalse(panel.runButton.isEnabled());
		assertEquals("Data file not written yet", panel.statusLabel.getText());
	}
}
