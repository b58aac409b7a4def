import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// HeatGridTask bins the positive values of a column by cell and depth and, for each cell with
// enough samples (3000), puts its trend (value against depth) into the project's Calibration.
public class HeatGridTaskTest {

	@TempDir
	File dir;

	// the columns of the samples table
	static final int V = 0, X = 1, Y = 2, D = 3;

	DataTable2 samples() {
		DataTable2 table = new DataTable2(dir.getPath(), "samples", new DataTable(), 1000);
		table.addColumn("value", DataType.Float);
		table.addColumn("x", DataType.Double);
		table.addColumn("y", DataType.Double);
		table.addColumn("depth", DataType.Float);
		return table;
	}

	// runs the task on the table, answering column "value" and cell size 1000
	HeatGridTask run(DataTable2 table) throws Exception {
		AppContext2 app = AppContext2.getInstance();
		app.setDataFolder(dir.getPath());
		app.setTable(table);
		Geometry.use(table);
		TaskManager manager = new TaskManager();
		HeatGridTask task = new HeatGridTask();
		manager.addTask(task);
		TaskTestUtil.runQueue(manager, "value", "1000");
		return task;
	}

	@Test
	public void buildsTheTrendOfTheDenseCell() throws Exception {
		DataTable2 table = samples();
		for (int i = 0; i < 3010; i++) {
			int r = table.addRow();
			boolean dense = i < 3000; // the last 10 lie in a cell of their own
			float depth = i % 3000;
			table.setValue(r, V, dense ? 1500 + depth / 2 : 900f);
			table.setValue(r, X, dense ? (i % 7) * 10.0 : 5000.0);
			table.setValue(r, Y, (i % 5) * 10.0);
			table.setValue(r, D, depth);
		}
		HeatGridTask task = run(table);
		assertFalse(task.failed, task.errorMessage);

		Calibration model = AppContext.getInstance().getCalibration();
		assertEquals(1, model.trends.size());
		assertArrayEquals(new double[] { 0, 0 }, model.trendOrigins.get(0));
		float[][] trend = model.trends.get(0);
		assertEquals(10, trend[0].length); // depth bins of 300 up to 3000
		for (int k = 0; k < trend[0].length; k++)
			assertEquals(1500 + trend[0][k] / 2, trend[1][k], 1.0);
	}

	@Test
	public void aFailedWeightingPassLeavesTheCalibrationAlone() throws Exception {
		DataTable2 table = samples();
		for (int i = 0; i < 3000; i++) {
			int r = table.addRow();
			float depth = i == 1500 ? -600 : i; // one depth above the datum: no bin holds it
			table.setValue(r, V, 1500 + depth / 2);
			table.setValue(r, X, (i % 7) * 10.0);
			table.setValue(r, Y, (i % 5) * 10.0);
			table.setValue(r, D, depth);
		}
		Calibration model = AppContext.getInstance().getCalibration();
		model.reset();
		HeatGridTask task = run(table);
		assertTrue(task.failed);
		assertEquals(0, model.trends.size());
	}
}
