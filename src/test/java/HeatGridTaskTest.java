import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// HeatGridTask bins the positive values of a column by cell and depth and, for each cell with
// enough samples (3000), puts its trend (value against depth) into the project's Calibration.
public class HeatGridTaskTest {

	@TempDir
	File dir;

	@Test
	public void buildsTheTrendOfTheDenseCell() throws Exception {
		DataTable2 table = new DataTable2(dir.getPath(), "samples", new DataTable(), 1000);
		int v = table.addColumn("value", DataType.Float);
		int x = table.addColumn("x", DataType.Double);
		int y = table.addColumn("y", DataType.Double);
		int d = table.addColumn("depth", DataType.Float);
		for (int i = 0; i < 3010; i++) {
			int r = table.addRow();
			boolean dense = i < 3000; // the last 10 lie in a cell of their own
			float depth = i % 3000;
			table.setValue(r, v, dense ? 1500 + depth / 2 : 900f);
			table.setValue(r, x, dense ? (i % 7) * 10.0 : 5000.0);
			table.setValue(r, y, (i % 5) * 10.0);
			table.setValue(r, d, depth);
		}
		AppContext2 app = AppContext2.getInstance();
		app.setDataFolder(dir.getPath());
		app.setTable(table);
		Geometry.use(table);

		TaskManager manager = new TaskManager();
		HeatGridTask task = new HeatGridTask();
		manager.addTask(task);
		TaskTestUtil.runQueue(manager, "value", "1000");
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
		DataTable2 table = new DataTable2(dir.getPath(), "samples", new DataTable(), 1000);
		int v = table.addColumn("value", DataType.Float);
		int x = table.addColumn("x", DataType.Double);
		int y = table.addColumn("y", DataType.Double);
		int d = table.addColumn("depth", DataType.Float);
		for (int i = 0; i < 3000; i++) {
			int r = table.addRow();
			float depth = i == 1500 ? -600 : i; // one depth above the datum: no bin holds it
			table.setValue(r, v, 1500 + depth / 2);
			table.setValue(r, x, (i % 7) * 10.0);
			table.setValue(r, y, (i % 5) * 10.0);
			table.setValue(r, d, depth);
		}
		AppContext2 app = AppContext2.getInstance();
		app.setDataFolder(dir.getPath());
		app.setTable(table);
		Geometry.use(table);
		Calibration model = AppContext.getInstance().getCalibration();
		model.reset();

		TaskManager manager = new TaskManager();
		HeatGridTask task = new HeatGridTask();
		manager.addTask(task);
		TaskTestUtil.runQueue(manager, "value", "1000");
		assertTrue(task.failed);
		assertEquals(0, model.trends.size());
	}
}
