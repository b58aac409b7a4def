import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// GridFileLoader reads a sectioned value file into a new column of the current table: each
// SECTION line (region, line) picks a table row whose model number names a project data set,
// and each VALUE line goes to the table row of the record with that item number.
public class GridFileLoaderTest {

	@TempDir
	File dir;

	DataTable2 setUp() {
		DataTable2 table = new DataTable2(dir.getPath(), "cells", new DataTable(), 1000);
		int region = table.addColumn("region", DataType.Int);
		int line = table.addColumn("line", DataType.Int);
		int model = table.addColumn("model", DataType.Int);
		// Rows are (region, line, model). SECTION 1 2 picks row 0, whose model 0 names the first
		// data set.
		int[][] rows = { { 1, 2, 0 }, { 1, 3, 1 }, { 2, 2, 0 } };
		for (int[] r : rows) {
			int i = table.addRow();
			table.setValue(i, region, r[0]);
			table.setValue(i, line, r[1]);
			table.setValue(i, model, r[2]);
		}
		AppContext2 app = AppContext2.getInstance();
		app.setTable(table);
		app.getDataSets().clear();
		DataSet set = new DataSet();
		int item = set.getSchema().addColumn("trace", "item", DataType.Int);
		int row = set.getSchema().addColumn("trace", "row", DataType.Int);
		// Item 1 points at table row 0 and item 2 at row 2, so row 1 gets no value.
		for (int[] r : new int[][] { { 1, 0 }, { 2, 2 } }) {
			Record rec = set.addRecord();
			rec.getValues().set(item, r[0]);
			rec.getValues().set(row, r[1]);
		}
		app.addDataSet(set);
		// A second, empty set stands for model 1 (row 1), so both model numbers name a data set.
		app.addDataSet(new DataSet());
		return table;
	}

	@Test
	public void valuesGoIntoNewColumn() throws Exception {
		DataTable2 table = setUp();
		File file = new File(dir, "values.txt");
		// The "#" line must be skipped as a comment.
		Files.writeString(file.toPath(), "# values\nSECTION 1 2\nVALUE 5.5\nVALUE 7.25\n");
		GridFileLoader task = new GridFileLoader();
		task.filePath = file.getPath();
		task.columnName = "depth";
		// The offset is added to every value: 5.5 → 6.5 and 7.25 → 8.25.
		task.offset = 1;
		TaskManager manager = new TaskManager();
		manager.addTask(task);
		TaskTestUtil.runQueue(manager);
		assertFalse(task.failed, task.errorMessage);
		int c = table.getColumnIndex("depth");
		assertEquals(6.5f, table.getFloat(0, c));
		// A row that gets no value holds -9999.
		assertEquals(-9999f, table.getFloat(1, c));
		assertEquals(8.25f, table.getFloat(2, c));
		// The table must also be written out as cells.csv in its folder.
		assertTrue(new File(dir, "cells.csv").exists());
	}

	@Test
	public void missingFileLoadsNothing() {
		DataTable2 table = setUp();
		GridFileLoader task = new GridFileLoader();
		task.filePath = new File(dir, "none.txt").getPath();
		// A missing file makes execute return false and adds no column.
		assertFalse(task.execute(new ProgressTracker()));
		assertFalse(table.hasColumn(task.columnName));
	}
}
