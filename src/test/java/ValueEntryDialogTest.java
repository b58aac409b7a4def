/*
 * Sets up a workspace database holding one tank row and a model with two steps. It opens
 * ValueEntryDialog off the test thread and drives its row fields and buttons on the event thread.
 * It then reads back the table and the log file.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.List;

import org.junit.jupiter.api.Test;

// ValueEntryDialog: one row per model element; a row's button sets that tank's level in the
// workspace database and writes a log entry.
class ValueEntryDialogTest {

	@Test
	void rowButtonStoresTheLevelOfItsTank() throws Exception {
		File profiles = DialogTestSupport.useTempProfiles();
		BaseDatabase db = new DbConnection(false, new File(profiles, "tankdb").getPath());
		db.execute("CREATE TABLE tanks (name VARCHAR(40), level DOUBLE)");
		db.execute("INSERT INTO tanks VALUES ('tank2', 100.0)");
		AppContext2 app = AppContext2.getInstance();
		app.setDatabase(db);
		Calculator grid = new Calculator(2, 2, 0, 0, 1, 1);
		FwiModel model = new FwiModel(grid, 1, 1);
		model.addStep(grid);
		model.addStep(grid);
		app.setModel(model);

		DialogTestSupport.later(() -> new ValueEntryDialog());
		ValueEntryDialog d = DialogTestSupport.waitFor(ValueEntryDialog.class);
		DialogTestSupport.onEdt(() -> {
			assertEquals(2, d.rowFields.size());
			// Row index 1 corresponds to tank2, the only tank already in the table, and row 0 to
			// tank1, as the log checks show.
			d.rowFields.get(1).setText("2500");
			d.rowButtons.get(1).doClick();
			d.rowFields.get(0).setText("x"); // not a number: the default 2000 is used
			d.rowButtons.get(0).doClick();
			d.closeButton.doClick();
		});
		assertFalse(d.isShowing());
		List<String> levels = db.listValues("TANKS", "LEVEL");
		// The table starts with one row and ends with two, so the two clicks together add exactly
		// one row.
		assertEquals(2, db.countRows("TANKS"));
		// The stored level may come back with or without a decimal part, so either text is
		// accepted.
		assertTrue(levels.contains("2500.0") || levels.contains("2500"), levels.toString());
		String log = new String(java.nio.file.Files.readAllBytes(new File(AppContext2.getLogService().createLog().getPath()).toPath()));
		assertTrue(log.contains("tank2 = 2500.0"), log);
		assertTrue(log.contains("tank1 = 2000.0"), log);
	}
}
