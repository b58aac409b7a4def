import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// TrendExportTask writes, for each row of the primary table that has a depth, a POINT line
// (number, lon, lat, z, colours) and one line per record of the project's data set of that
// number; rows without a depth are skipped.
public class TrendExportTaskTest {

	@TempDir
	File dir;

	@Test
	public void writesPointsWithTheirRecords() throws Exception {
		AppContext2 app = AppContext2.getInstance();
		// The data sets of AppContext2 persist across tests. Point numbers are data set indices,
		// so they start at the current count.
		int first = app.getDataSets().size();
		for (int n = 0; n < 2; n++) {
			DataSet set = new DataSet();
			int layer = set.getSchema().addColumn("trace", "layer", DataType.Int);
			set.getSchema().addColumn("trace", "lon", DataType.Double);
			set.getSchema().addColumn("trace", "lat", DataType.Double);
			set.getSchema().addColumn("trace", "z", DataType.Double);
			set.getSchema().addColumn("result", "trend", DataType.Double);
			// Set 0 gets 1 record (layer 1). Set 1 gets 2 records (layers 1 and 2).
			for (int i = 0; i <= n; i++)
				set.addRecord().getValues().set(layer, i + 1);
			app.addDataSet(set);
		}
		DataTable table = new DataTable("primary");
		int number = table.addColumn("number", DataType.Int);
		int depth = table.addColumn("depth", DataType.Double);
		for (String c : new String[] { "lon", "lat", "z" })
			table.addColumn(c, DataType.Double);
		// The rows are numbered first, first + 1 and first + 1, with depths 0, none and 20. A
		// depth of 0 still counts as a depth.
		for (int n = 0; n < 3; n++) {
			int r = table.addRow();
			table.setValue(r, number, first + Math.min(n, 1));
			if (n != 1) // the second row has no depth
				table.setValue(r, depth, 10.0 * n);
		}
		app.setPrimaryTable(table);

		TrendExportTask task = new TrendExportTask();
		task.outputPath = new File(dir, "trends.txt").getPath();
		TaskManager manager = new TaskManager();
		manager.addTask(task);
		// The prompt is answered with "result", the column group that holds trend in each schema.
		TaskTestUtil.runQueue(manager, "result");
		assertFalse(task.failed, task.errorMessage);

		List<String> lines = Files.readAllLines(new File(dir, "trends.txt").toPath());
		// Row 1 has no depth and is skipped, so 1 + 1 + 1 + 2 = 5 lines.
		assertEquals(5, lines.size()); // point 1 + its record, point 3 + two records
		assertTrue(lines.get(0).startsWith("POINT " + first + " "));
		// Record lines are indented by two spaces and start with the record's layer.
		assertTrue(lines.get(1).startsWith("  1 "));
		assertTrue(lines.get(2).startsWith("POINT " + (first + 1) + " "));
		assertTrue(lines.get(4).startsWith("  2 "));
	}
}
