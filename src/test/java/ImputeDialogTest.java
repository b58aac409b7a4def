import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import org.junit.jupiter.api.Test;

// ImputeDialog: a column of the primary table takes the values of another table's rows at the
// same x and y.
class ImputeDialogTest {

	// a table of columns x, y, v; each row given as {x, y, v}
	static DataTable table(String name, double[]... rows) {
		return table(name, new String[] { "x", "y", "v" }, rows);
	}

	static DataTable table(String name, String[] columns, double[]... rows) {
		DataTable t = new DataTable(name);
		for (String c : columns)
			t.addColumn(c, DataType.Double);
		for (double[] row : rows) {
			int r = t.addRow();
			for (int c = 0; c < columns.length; c++)
				t.setValue(r, c, row[c]);
		}
		return t;
	}

	// the project database of a temporary profile holding the two tables
	static BaseDatabase project(DataTable primary, DataTable secondary) throws Exception {
		File profiles = DialogTestSupport.useTempProfiles();
		BaseDatabase db = new DbConnection(false, new File(profiles, "db" + System.nanoTime()).getPath());
		AppContext2 app = AppContext2.getInstance();
		app.setDatabase(db);
		app.setPrimaryTable(primary);
		app.setSecondaryTable(secondary);
		app.storeTables();
		return db;
	}

	// opens the dialog on the primary table and presses OK to fill v with the secondary table's v
	// by key x and the second key that `secondKey` picks
	static ImputeDialog fill(java.util.function.Consumer<ImputeDialog> secondKey) throws Exception {
		DialogTestSupport.later(() -> new ImputeDialog("primary").open());
		ImputeDialog d = DialogTestSupport.waitFor(ImputeDialog.class);
		DialogTestSupport.onEdt(() -> {
			d.targetBox.selectItem("v");
			d.tableBox.setSelectedItem("secondary");
			d.keyBox.selectItem("x");
			secondKey.accept(d);
			d.valueBox.selectItem("v");
			d.okButton.doClick();
		});
		return d;
	}

	@Test
	void okFillsTheColumnFromTheRowsAtTheSamePlace() throws Exception {
		DataTable primary = table("primary", new double[] { 0, 0, 1 }, new double[] { 100, 0, 2 }, new double[] { 0, 100, 3 });
		BaseDatabase db = project(primary, table("secondary", new double[] { 0, 100, 30 }, new double[] { 50, 50, 99 }));

		ImputeDialog d = fill(dialog -> dialog.featureBox.selectItem("y"));
		assertFalse(d.isShowing());
		assertEquals(1.0, primary.getDouble(0, 2), 1e-9);
		assertEquals(30.0, primary.getDouble(2, 2), 1e-9);
		assertTrue(db.listValues("primary", "v").contains("30.0"));
	}

	@Test
	void aTableWithOffsetsMatchesTheSecondKeyToTheOffset() throws Exception {
		String[] columns = { "x", "offset", "v" };
		DataTable primary = table("primary", columns, new double[] { 0, 0, 1 }, new double[] { 0, 100, 2 });
		project(primary, table("secondary", columns, new double[] { 0, 100, 30 }));

		ImputeDialog d = fill(dialog -> dialog.weightBox.selectItem("offset"));
		assertFalse(d.isShowing());
		assertEquals(1.0, primary.getDouble(0, 2), 1e-9);
		assertEquals(30.0, primary.getDouble(1, 2), 1e-9);
	}

	@Test
	void aTableWithNeitherSecondCoordinateSaysSo() throws Exception {
		DataTable primary = table("primary", new String[] { "x", "v" }, new double[] { 0, 1 });
		project(primary, table("secondary", new double[] { 0, 100, 30 }));

		DialogTestSupport.later(() -> new ImputeDialog("primary").open());
		ImputeDialog d = DialogTestSupport.waitFor(ImputeDialog.class);
		DialogTestSupport.onEdt(() -> d.targetBox.selectItem("v"));
		DialogTestSupport.later(() -> d.okButton.doClick());
		assertEquals("That column cannot be filled", DialogTestSupport.answerMessage(javax.swing.JOptionPane.OK_OPTION));
		assertTrue(d.isShowing());
		DialogTestSupport.onEdt(() -> d.cancelButton.doClick());
	}
}
