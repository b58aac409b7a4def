import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

// InterpolationPanel as the Screens menu opens it: the user enables it, picks a table of the project
// database and its x/y/value columns and presses Run; the menu's listener then writes the surface
// altitude and the interpolated value into the current data set's traces (at sx, sy).
class InterpolationPanelTest {

	DataSet set;
	int x, y;

	@BeforeEach
	void setUp() throws Exception {
		// The sample table has the mean 20. The two points sit on the 10 sample and midway between
		// the 20 and 30 samples.
		Database db = new DbConnection(true, "interpolationpaneltest");
		db.addRecord(EngineTestData.plain("samples", new String[] { "px", "py", "val" },
				new double[][] { { 0, 0, 10 }, { 1000, 0, 20 }, { 0, 1000, 30 } }));
		AppContext2.getInstance().setDatabase(db);
		set = new DataSet();
		x = set.getSchema().addColumn("trace", "sx", DataType.Float);
		y = set.getSchema().addColumn("trace", "sy", DataType.Float);
		Record a = set.addRecord();
		a.getValues().set(x, 0.0);
		a.getValues().set(y, 0.0);
		Record b = set.addRecord();
		b.getValues().set(x, 1000.0);
		b.getValues().set(y, 1000.0);
		AppContext2.getInstance().setDataSet(set);
	}

	InterpolationPanel panel(String table, boolean enabled) {
		InterpolationPanel panel = ScreenMenu.interpolation();
		panel.sourceBox.selectItem(table);
		// Reloading after the table choice makes px, py and val selectable.
		panel.reloadColumns();
		panel.firstColumnBox.selectItem("px");
		panel.secondColumnBox.selectItem("py");
		panel.thirdColumnBox.selectItem("val");
		panel.enableCheckBox.setSelected(enabled);
		return panel;
	}

	double value(int record, String name) {
		return set.getRecord(record).getValues().getDouble(set.getSchema().getColumnIndex("trace", name));
	}

	@Test
	void runWritesAltitudeAndValueIntoThePoints() {
		panel("samples", true).runButton.doClick();
		// residuals from the mean 20: -10 at (0,0); (1000,1000) lies between the 0 and +10 samples
		assertEquals(-10, value(0, "exposure"), 0.01);
		// The altitude is 500 - 0.2 × residual. At (0, 0) that is 500 - 0.2 × (-10) = 502, and at
		// the second point 500 - 0.2 × 5 = 499.
		assertEquals(500 + 2000 * 10 / 10000.0, value(0, "altitude"), 0.01);
		assertEquals(5, value(1, "exposure"), 0.01);
		assertEquals(500 - 2000 * 5 / 10000.0, value(1, "altitude"), 0.01);
	}

	@Test
	void additiveModeAddsTheValueToTheBase() {
		InterpolationPanel panel = panel("samples", true);
		panel.modeSelector.selectButton(2);
		panel.runButton.doClick();
		// Mode 2 adds the residual to the base: 500 + (-10) = 490.
		assertEquals(490, value(0, "altitude"), 0.01);
	}

	@Test
	void disabledPanelLeavesThePointsAlone() {
		panel("samples", false).runButton.doClick();
		// While disabled, Run does not even create the altitude column.
		assertFalse(set.getSchema().hasColumn("trace", "altitude"));
	}

	@Test
	void weightedSeriesAveragesTheTableByInverseDistance() {
		InterpolationPanel panel = panel("samples", true);
		// Without Run, the interpolator must be built before the series is written.
		panel.buildInterpolator();
		panel.updateWeightedSeries(set, "altitude");
		assertEquals(-10, value(0, "exposure"), 0.01);
		// The raw sample value is written next to the residual.
		assertEquals(10, value(0, "val"), 0.01);
		assertEquals(502, value(0, "altitude"), 0.01);
		panel.enableCheckBox.setSelected(false);
		panel.updateWeightedSeries(set, "altitude"); // disabled: the points are marked missing
		assertEquals(-9999, value(0, "altitude"), 0.01);
	}
}
