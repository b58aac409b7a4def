import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// GridExporter writes, for each shot of the SHOTS table, a line naming it and then one line per
// sequence number (from the settings) with the attribute of that grid record of the shot's
// cell, or an empty line when there is none or the record is suspect.
public class GridExporterTest {

	@TempDir
	File dir;

	@Test
	public void writesOneValueLinePerSequenceNumber() throws Exception {
		Database db = TypeUtils.createDefaultHandler(false, new File(dir, "db").getPath());
		DataTable shots = new DataTable("SHOTS");
		for (String c : new String[] { "SHOT", "LINE", "ELEV", "CELL" })
			shots.addColumn(c, DataType.Int);
		// Shot 100 lies in cell 10 and shot 200 in cell 20.
		int[][] shotRows = { { 100, 1, 50, 10 }, { 200, 2, 60, 20 } };
		for (int[] row : shotRows) {
			int r = shots.addRow();
			for (int c = 0; c < 4; c++)
				shots.setValue(r, c, row[c]);
		}
		db.addRecord(shots);

		DataTable grid = new DataTable("grids");
		int cell = grid.addColumn("CELL", DataType.Int);
		int seq = grid.addColumn("SEQ", DataType.Int);
		int amp = grid.addColumn("AMP", DataType.Int);
		int suspect = grid.addColumn("SUSPECT", DataType.Bool);
		// Cell 10 has seq 1 (AMP 5) and seq 3 (AMP 7, suspect). Cell 20 has only seq 2 (AMP 9).
		int[][] gridRows = { { 10, 1, 5, 0 }, { 10, 3, 7, 1 }, { 20, 2, 9, 0 } };
		for (int[] row : gridRows) {
			int r = grid.addRow();
			grid.setValue(r, cell, row[0]);
			grid.setValue(r, seq, row[1]);
			grid.setValue(r, amp, row[2]);
			grid.setValue(r, suspect, row[3] == 1);
		}
		AppContext2 app = AppContext2.getInstance();
		app.setDatabase(db);
		app.setGrids(new GridStore(grid));
		// The sequence range 1..3 gives three value lines after each shot line.
		Prefs.put("export.firstSequence", 1);
		Prefs.put("export.lastSequence", 3);
		try {
			GridExporter task = new GridExporter();
			task.sourceName = "AMP";
			task.outputPath = new File(dir, "amp.txt").getPath();
			TaskManager manager = new TaskManager();
			manager.addTask(task);
			TaskTestUtil.runQueue(manager);
			assertFalse(task.failed, task.errorMessage);

			List<String> lines = Files.readAllLines(new File(dir, "amp.txt").toPath());
			// Shot 100 gives 5, then a blank for the missing seq 2 and a blank for the suspect seq
			// 3. Only the last 8 lines are checked.
			assertEquals(List.of("LINE 1 SHOT 100", "5", "", "", "LINE 2 SHOT 200", "", "9", ""),
					lines.subList(lines.size() - 8, lines.size()));
		} finally {
			// The range preferences are removed in finally so they don't carry over into other
			// tests.
			AppContext.getInstance().getPreferences().remove("export.firstSequence");
			AppContext.getInstance().getPreferences().remove("export.lastSequence");
			app.setGrids(null);
			app.setDatabase(null);
		}
	}
}
