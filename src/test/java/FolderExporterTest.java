/*
 * Creates two project folders and a backup folder under temporary profiles. The default folder
 * holds the current database, and site2 is marked by a project.properties file. FolderExporter
 * then runs through a TaskManager, and the test checks the summary and the files for each folder.
 * The output prefix ends in a separator, so the file names land inside the temporary folder.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

// FolderExporter goes through the project folders (profiles) and, from each one's database,
// writes the POSITIONS and ELEVATIONS tables sorted by several columns, plus a summary of the
// row counts. Folders without a project.properties (and "backup") are skipped.
public class FolderExporterTest {

	/**
	 * Creates a database in folder/database with POSITIONS and ELEVATIONS, all columns Int; only
	 * ID and LINE_NO are filled.
	 */
	static Database project(File folder, int rows) throws Exception {
		Database db = TypeUtils.createDefaultHandler(false, new File(folder, "database").getPath());
		DataTable positions = new DataTable("POSITIONS");
		DataTable elevations = new DataTable("ELEVATIONS");
		for (String c : new String[] { "ID", "LINE_NO", "POINT_X", "POINT_Y" })
			positions.addColumn(c, DataType.Int);
		for (String c : new String[] { "ID", "LINE_NO", "POINT_Z" })
			elevations.addColumn(c, DataType.Int);
		for (int i = 0; i < rows; i++) {
			int r = positions.addRow();
			positions.setValue(r, 0, i);
			// LINE_NO runs downward from rows to 1, so sorting by it reverses insertion order:
			// with 2 rows, row 0 has LINE_NO 2 and row 1 has 1.
			positions.setValue(r, 1, rows - i);
			r = elevations.addRow();
			elevations.setValue(r, 0, i);
			elevations.setValue(r, 1, rows - i);
		}
		db.addRecord(positions);
		db.addRecord(elevations);
		return db;
	}

	@Test
	public void exportsEachProjectFolder() throws Exception {
		File profiles = DialogTestSupport.useTempProfiles();
		File current = new File(profiles, "default");
		File other = new File(profiles, "site2");
		current.mkdirs();
		other.mkdirs();
		// backup has no database and must add no summary row.
		new File(profiles, "backup").mkdirs();
		// default has no project.properties, yet as the current database its files are still
		// expected.
		AppContext2.getInstance().setDatabase(project(current, 3));
		project(other, 2);
		Files.writeString(new File(other, "project.properties").toPath(), "database=database\n");
		File out = Files.createTempDirectory("export").toFile();

		FolderExporter task = new FolderExporter();
		task.outputPrefix = out.getPath() + File.separator;
		TaskManager manager = new TaskManager();
		manager.addTask(task);
		TaskTestUtil.runQueue(manager);
		assertFalse(task.failed, task.errorMessage);

		DataTable summary = DataTable.read(new File(out, "summary.csv").getPath());
		// Two rows, default and site2, with backup left out.
		assertEquals(2, summary.getRowCount());
		DataTable lengths = DataTable.read(new File(out, "site2_lengths.csv").getPath());
		assertEquals(2, lengths.getRowCount());
		assertEquals(1, lengths.getInt(0, lengths.getColumnIndex("LINE_NO"))); // sorted by LINE_NO
		assertTrue(new File(out, "default_depths.csv").isFile());
		// Clears the shared database so later tests do not see this one.
		AppContext2.getInstance().setDatabase(null);
	}
}
