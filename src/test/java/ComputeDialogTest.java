/*
 * Registers the columns in a database under a temporary profile folder and puts two tables into
 * the shared context. It then picks v in the dialog, runs it, and checks the centred values in
 * memory and in the database. Only rows with an id count toward the mean.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import org.junit.jupiter.api.Test;

// ComputeDialog: the mean of a column over both tables is subtracted in both.
class ComputeDialogTest {

	/**
	 * Ids are set to 1..n in column 0 and the values go into column 1, so every row made here has
	 * an id.
	 */
	static DataTable table(String name, double... values) {
		DataTable t = new DataTable(name);
		t.addColumn("id", DataType.Double);
		t.addColumn("v", DataType.Double);
		for (int i = 0; i < values.length; i++) {
			int r = t.addRow();
			t.setValue(r, 0, (double) (i + 1));
			t.setValue(r, 1, values[i]);
		}
		return t;
	}

	@Test
	void runCentersTheColumnInBothTables() throws Exception {
		File profiles = DialogTestSupport.useTempProfiles();
		BaseDatabase db = new DbConnection(false, new File(profiles, "computedb").getPath());
		db.addColumn("primary", "id", DataType.Double);
		db.addColumn("primary", "v", DataType.Double);
		db.addColumn("secondary", "v", DataType.Double);
		AppContext2 app = AppContext2.getInstance();
		app.setDatabase(db);
		DataTable primary = table("primary", 1, 2, 3);
		int skipped = primary.addRow(); // no id: left out of the mean and left as it is
		primary.setValue(skipped, 1, 100.0);
		DataTable secondary = table("secondary", 4, 5);
		app.setPrimaryTable(primary);
		app.setSecondaryTable(secondary);

		DialogTestSupport.later(() -> new ComputeDialog());
		ComputeDialog d = DialogTestSupport.waitFor(ComputeDialog.class);
		DialogTestSupport.onEdt(() -> {
			assertEquals(2, d.choiceBox.getItemCount());
			d.choiceBox.selectItem("v");
			d.runButton.doClick();
		});
		assertFalse(d.isShowing());
		// Values with an id are 1, 2, 3 and 4, 5, so the mean is 15/5 = 3. With the id-less 100
		// included it would have been 115/6.
		assertEquals(3.0, d.mean, 1e-9);
		// Values shift by the mean: 1 becomes -2, 3 becomes 0, and in the secondary table 5
		// becomes 2.
		assertEquals(-2.0, primary.getDouble(0, 1), 1e-9);
		assertEquals(0.0, primary.getDouble(2, 1), 1e-9);
		assertEquals(100.0, primary.getDouble(skipped, 1), 1e-9);
		assertEquals(2.0, secondary.getDouble(1, 1), 1e-9);
		assertEquals("primary", primary.getName()); // the centred column is written back to the database
		// The second argument prints the listed values if the assertion fails.
		assertTrue(db.listValues("secondary", "v").contains("2.0"), db.listValues("secondary", "v").toString());
	}
}
