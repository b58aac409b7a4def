/*
 * Each test points the data folder of AppContext2 at a JUnit temporary folder and clears it
 * afterwards. It opens ModelSetupDialog for a model kind and interaction mode through
 * DialogTestSupport.later, waits for it, drives its fields on the EDT, and presses Run. Then it
 * reads the model that AppContext2 now holds. The three tests cover an FWI model with a velocity
 * trend, an Eikonal model whose velocities come from the depth and velocity of two tables, and a
 * layered model that needs a map folder with a layer file.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// ModelSetupDialog: Run builds the model of its kind from the fields, names it and hands it
// to AppContext2; the map shows the model's outline over the primary and secondary points.
class ModelSetupDialogTest {
	@TempDir
	File dir;

	@AfterEach
	void restore() {
		AppContext2.getInstance().setDataFolder(null);
	}

	/**
	 * xy holds flat pairs, x then y, one pair per row in columns 0 and 1.
	 */
	static DataTable points(String name, double... xy) {
		DataTable t = new DataTable(name);
		t.addColumn("x", DataType.Double);
		t.addColumn("y", DataType.Double);
		for (int i = 0; i < xy.length; i += 2) {
			int r = t.addRow();
			t.setValue(r, 0, xy[i]);
			t.setValue(r, 1, xy[i + 1]);
		}
		return t;
	}

	@Test
	void runBuildsAnFwiModelWithTheVelocityTrend() throws Exception {
		AppContext2 app = AppContext2.getInstance();
		app.setDataFolder(dir.getPath());
		// The database file lives under the temporary folder.
		BaseDatabase db = new DbConnection(false, new File(dir, "modeldb").getPath());
		db.addRecord(points("primary", 10, 20, 30, 40));
		db.addRecord(points("secondary", 15, 25));
		app.setDatabase(db);

		DialogTestSupport.later(() -> new ModelSetupDialog(Flags3.FWI3D, InteractionMode.Linear).showDialog());
		ModelSetupDialog d = DialogTestSupport.waitFor(ModelSetupDialog.class);
		DialogTestSupport.onEdt(() -> {
			// Values the dialog shows for an FWI setup with its default fields.
			assertEquals("200", d.nxLabel.getText());
			assertEquals("106", d.memoryLabel.getText());
			// The view has the model outline and the two point layers; the basemap table is the
			// primary table with its two points.
			assertEquals(3, d.viewPanel.getModel().getLayers().size());
			assertEquals(2, d.basemapLayer.getTable().getRowCount());
			d.nameField.setText("m1");
			d.runButton.doClick();
		});
		assertTrue(d.accepted);
		assertFalse(d.isShowing());
		FwiModel model = app.getModel();
		assertEquals("m1", model.getName());
		assertEquals(200, model.getNy());
		assertEquals(200, model.getStepCount());
		// Step 0 starts at 3000 and step 199 reaches 6000 at the same cell.
		assertEquals(3000f, model.getStepCalculator(0).getCells()[5][5]);
		assertEquals(6000f, model.getStepCalculator(199).getCells()[5][5]);
	}

	// each table: a point at node (0, 0) and one at node (199, 199), with their depth1 and velocity1
	static DataTable layer(String name, Calculator grid, double... depthVelocity) {
		// Node (0, 0) and node (199, 199) of the grid give the positions of the two rows.
		DataTable t = points(name, grid.getCellX(0, 0), grid.getCellY(0, 0), grid.getCellX(199, 199), grid.getCellY(199, 199));
		t.addColumn("depth1", DataType.Double);
		t.addColumn("velocity1", DataType.Double);
		for (int r = 0; r < 2; r++) {
			// depthVelocity holds one depth and velocity pair per row: row 0 takes entries 0 and
			// 1, row 1 takes entries 2 and 3.
			t.setValue(r, 2, depthVelocity[2 * r]);
			t.setValue(r, 3, depthVelocity[2 * r + 1]);
		}
		return t;
	}

	@Test
	void theTablesVelocitiesGoFromTheNearestTopToTheNearestBottom() throws Exception {
		AppContext2 app = AppContext2.getInstance();
		app.setDataFolder(dir.getPath());
		Calculator grid = FwiModel.modelGrid(50, 250);
		// Primary: depth 50 with 1800 at node (0, 0), and depth 100 with 2000 at node (199, 199).
		app.setPrimaryTable(layer("primary", grid, 50, 1800, 100, 2000));
		// Secondary: depth 150 with 2400 at node (0, 0), and depth 300 with 3000 at node (199,
		// 199).
		app.setSecondaryTable(layer("secondary", grid, 150, 2400, 300, 3000));
		app.setDatabase(new DbConnection(false, new File(dir, "modeldb").getPath()));
		app.storeTables();

		DialogTestSupport.later(() -> new ModelSetupDialog(Flags3.Eikonal3D, InteractionMode.InteractivePicks).showDialog());
		ModelSetupDialog d = DialogTestSupport.waitFor(ModelSetupDialog.class);
		DialogTestSupport.onEdt(() -> {
			d.optionCheckBox.setSelected(true);
			d.nameField.setText("e1");
			d.runButton.doClick();
		});
		EikonalModel model = app.getEikonalModel();
		assertEquals(5, model.getStep()); // levels at 0, 5, 10 ... m
		// At node (0, 0) level 20 is depth 100, halfway between 50 and 150, giving 2100; depths
		// above 50 keep 1800 and depths below 150 keep 2400.
		float[] expected = { 1800, 1800, 2100, 2400, 2400 };
		int[] levels = { 0, 10, 20, 30, 199 };
		for (int i = 0; i < levels.length; i++)
			assertEquals(expected[i], model.values[levels[i]][0][0], 0.01);
		// At node (199, 199) depth 100 is the top value 2000, and level 40 (depth 200) lies
		// halfway to 300, giving 2500.
		assertEquals(2000, model.values[20][199][199], 0.01);
		assertEquals(2500, model.values[40][199][199], 0.01);
		// Empty tables are put back so later tests do not see these layers.
		app.setPrimaryTable(new DataTable("primary"));
		app.setSecondaryTable(new DataTable("secondary"));
	}

	@Test
	void layeredModelNeedsAMapWithALayerFile() throws Exception {
		AppContext2 app = AppContext2.getInstance();
		app.setDataFolder(dir.getPath());
		File north = new File(dir, "maps/north/model");
		north.mkdirs();
		// The blank middle line is not counted, so the map has two layers.
		Files.write(new File(north, "layers.txt").toPath(), Arrays.asList("surface", "", "base"));
		new File(dir, "maps/empty").mkdirs();

		DialogTestSupport.later(() -> new ModelSetupDialog(Flags3.Layered, InteractionMode.Linear).showDialog());
		ModelSetupDialog d = DialogTestSupport.waitFor(ModelSetupDialog.class);
		DialogTestSupport.onEdt(() -> {
			// Both map folders are offered, the one without a layer file included.
			assertEquals(2, d.picks.getItemCount());
			d.picks.selectItem("empty");
			d.createLayeredInput();
			assertEquals("The map has no layer file", d.statusLabel.getText());
			assertFalse(d.runButton.isEnabled());
			d.picks.selectItem("north");
			d.createLayeredInput();
			assertEquals("Layers: 2", d.statusLabel.getText());
			d.nameField.setText("lay 1");
			d.runButton.doClick();
		});
		assertTrue(d.accepted);
		// The newly created model is the last in the list.
		LayerSet layers = app.getLayeredModels().get(app.getLayeredModels().size() - 1);
		assertEquals(2, layers.getLayerCount());
		// The stored name is the sanitized form of the entered "lay 1".
		assertEquals(NameUtil.sanitize("lay 1", true), layers.getName());
	}
}
