/*
 * Tests the kriging widget on a five-by-four grid of samples held in a new database that is placed
 * in the shared AppContext2. widgetOnSamples builds the table, installs the database, picks the
 * layer, calls loadSamples and then picks the x, y and value fields, in that order. Each test then
 * sets the model fields and clicks a model button. The previous database is put back after each
 * test.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class KrigingTestWidgetTest {
	/**
	 * Read when the test instance is built, before widgetOnSamples swaps the database, so restore
	 * can put the original back.
	 */
	Database saved = AppContext2.getInstance().getDatabase();

	@AfterEach
	void restore() {
		AppContext2.getInstance().setDatabase(saved);
	}

	static KrigingTestWidget widgetOnSamples(String dbName) throws Exception {
		Database db = new DbConnection(true, dbName);
		DataTable t = new DataTable("SAMPLES");
		// Sample i sits at x = 50 * (i % 5) and y = 60 * (i / 5), with z = 3 + column + 2 * row;
		// for example, i = 7 gives (100, 60) and z = 7.
		int x = t.addColumn("x", DataType.Double), y = t.addColumn("y", DataType.Double), z = t.addColumn("z", DataType.Double);
		for (int i = 0; i < 20; i++) {
			int r = t.addRow();
			t.setValue(r, x, 50.0 * (i % 5));
			t.setValue(r, y, 60.0 * (i / 5));
			t.setValue(r, z, 3 + i % 5 + 2 * (i / 5));
		}
		db.addRecord(t);
		AppContext2.getInstance().setDatabase(db);
		KrigingTestWidget w = new KrigingTestWidget();
		w.layerSelector.selectItem("SAMPLES");
		w.loadSamples();
		w.xFieldSelector.selectItem("x");
		w.yFieldSelector.selectItem("y");
		w.valueFieldSelector.selectItem("z");
		return w;
	}

	@Test
	void sphericalModelHonoursTheSamplesAndIsDrawn() throws Exception {
		KrigingTestWidget w = widgetOnSamples("h9krig1");
		w.nuggetField.setText("0");
		w.sillField.setText("10");
		w.rangeField.setText("300");
		w.distanceField.setText("50");
		w.sphericalButton.doClick();
		assertNotNull(w.sphericalModel);
		// One value per sample row, so all 20 rows were loaded.
		assertEquals(20, w.values.length);
		// (100, 60) is sample 7, so with a nugget of 0 the model must give back that sample's z of
		// 7.
		assertEquals(3 + 2 + 2, w.sphericalModel.interpolate(100, 60), 1e-6);
		assertTrue(w.mapPanel.getModel().getLayers().contains(w.sphericalModel));
	}

	@Test
	void gaussianAndExponentialReplaceTheModel() throws Exception {
		KrigingTestWidget w = widgetOnSamples("h9krig2");
		// Only the model of the last button pressed is kept: gaussian clears spherical, and
		// exponential then clears gaussian.
		w.gaussianButton.doClick();
		assertNotNull(w.gaussianModel);
		assertNull(w.sphericalModel);
		w.exponentialButton.doClick();
		assertNull(w.gaussianModel);
		assertTrue(w.mapPanel.getModel().getLayers().contains(w.exponentialModel));
	}
}
