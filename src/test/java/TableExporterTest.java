/*
 * Checks the table exporter and the trace-table loader through the shared AppContext2 singleton.
 * Each test points the data folder at a fresh temporary directory and installs a three-row sample
 * table before queuing tasks on a TaskManager. The written files are then read back and checked
 * for their typed header, row values and column types. Two tests check the failure that is
 * reported when the target path is a folder or the source file is missing.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// TableExporter writes the current table under <data folder>/export; TraceTableLoader
// reads that file back into the project's trace table.
public class TableExporterTest {

	@TempDir
	File dir;

	/**
	 * Builds columns a, b and c, typed Int, Float and Double, holding r + 1, 0.5 * r and 1000.25 +
	 * r in row r, so row 2 holds 3, 1.0 and 1002.25.
	 */
	static DataTable2 sampleTable(File dir) {
		DataTable2 table = new DataTable2(dir.getPath(), "source", new DataTable(), 1000);
		int a = table.addColumn("a", DataType.Int);
		int b = table.addColumn("b", DataType.Float);
		int c = table.addColumn("c", DataType.Double);
		for (int r = 0; r < 3; r++) {
			table.addRow();
			table.setValue(r, a, r + 1);
			table.setValue(r, b, 0.5f * r);
			table.setValue(r, c, 1000.25 + r);
		}
		return table;
	}

	@Test
	public void exportWritesTypedHeaderAndRows() throws Exception {
		AppContext2 ctx = AppContext2.getInstance();
		ctx.setDataFolder(dir.getPath());
		ctx.setTable(sampleTable(dir));
		TaskManager manager = new TaskManager();
		TableExporter task = new TableExporter();
		manager.addTask(task);
		// The name passed here is the file name read below, export/t1.csv.
		TaskTestUtil.runQueue(manager, "t1");
		assertFalse(task.failed);
		List<String> lines = Files.readAllLines(new File(dir, "export/t1.csv").toPath());
		assertEquals("a:i,b:f,c:d", lines.get(0));
		// One header line plus three rows; the last row shows the Float 1.0 written as 1.
		assertEquals(4, lines.size());
		assertEquals("3,1,1002.25", lines.get(3));
	}

	@Test
	public void roundTripThroughTraceTableLoader() throws Exception {
		AppContext2 ctx = AppContext2.getInstance();
		ctx.setDataFolder(dir.getPath());
		ctx.setTable(sampleTable(dir));
		TaskManager manager = new TaskManager();
		manager.addTask(new TableExporter());
		TraceTableLoader loader = new TraceTableLoader();
		manager.addTask(loader);
		TaskTestUtil.runQueue(manager, "rt", "rt");
		assertFalse(loader.failed, loader.errorMessage);
		DataTable back = DataTable.read(new File(dir, "traces/table.csv").getPath());
		assertEquals(3, back.getRowCount());
		assertEquals(DataType.Int, back.getColumnType(0));
		assertEquals(DataType.Float, back.getColumnType(1));
		assertEquals(DataType.Double, back.getColumnType(2));
		assertEquals("b", back.getColumnName(1));
		// getInt and getDouble take the row first and the column second: row 1 holds a = 2 and c =
		// 1001.25.
		assertEquals(2, back.getInt(1, 0));
		assertEquals(1001.25, back.getDouble(1, 2), 1e-9);
	}

	@Test
	public void wholeTableExportThatCannotWriteReportsFailure() throws Exception {
		AppContext2 ctx = AppContext2.getInstance();
		ctx.setDataFolder(dir.getPath());
		ctx.setTable(sampleTable(dir));
		assertTrue(new File(dir, "export/table.csv").mkdirs()); // a folder where the file goes
		// Run directly without a TaskManager; execute returns false because the folder stands
		// where the file must be written.
		assertFalse(new TableExporter2().execute(new ProgressTracker()));
	}

	@Test
	public void loaderReportsMissingFile() throws Exception {
		AppContext2.getInstance().setDataFolder(dir.getPath());
		TaskManager manager = new TaskManager();
		TraceTableLoader loader = new TraceTableLoader();
		manager.addTask(loader);
		TaskTestUtil.runQueue(manager, "nothing");
		assertEquals("File not found", loader.errorMessage);
		// A failed load leaves no traces folder behind.
		assertFalse(new File(dir, "traces").exists());
	}
}
