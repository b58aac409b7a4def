import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// GridBuilder2 imports a geometry CSV (level blocks T and N, ranges J and Z in lon/lat) asked
// for through Dialogs, and writes each matching T x N pair as a cell placed on the grid.
public class GridBuilder2Test {

	@TempDir
	File dir;

	static void ask(String question, String answer) throws Exception {
		Thread t = new Thread(() -> Dialogs.prompt(question, ""));
		t.start();
		TaskTestUtil.answer(answer);
		t.join();
	}

	// runs the task on a geometry file of `text`, answering scale 0.001, mode full and name site
	GridBuilder2 build(String text) throws Exception {
		File csv = new File(dir, "geometry.csv");
		Files.writeString(csv.toPath(), text);
		ask("Scale", "0.001");
		ask("Mode", "full");
		ask("Input file", csv.getPath());
		ask("Output folder", dir.getPath() + File.separator);
		ask("Name", "site");

		TaskManager manager = new TaskManager();
		GridBuilder2 task = new GridBuilder2();
		manager.addTask(task);
		TaskTestUtil.runQueue(manager);
		return task;
	}

	@Test
	public void writesTheCellsOfMatchingBlocks() throws Exception {
		GridBuilder2 task = build(String.join("\n",
				"A,1,0,0,1.5,1", "G,1,0,0,1.5,1,site",
				"BLOCK,7", "T,1,10,11,1", // block 7: line 1, cells 10..11
				"LEVEL,7", "N,2,20,22,2", // level 7: range 2, cells 20 and 22
				"Z,1,10,11,1,0.0,0.0,0.002,0.0,1", // two Z cells along lon
				"J,2,20,22,2,0.0,0.0,0.0,0.004,1", // two J cells along lat
				"bad line") + "\n");
		assertFalse(task.failed, task.errorMessage);

		DataTable cells = DataTable.read(new File(dir, "site/cells/CELLS.csv").getPath());
		assertEquals(4, cells.getRowCount());
		int col = cells.getColumnIndex("COL"), row = cells.getColumnIndex("ROW");
		// Z cell 10 at lon 0, J cell 22 at lat 0.004: the middle (0, 0.002) is grid cell (0, 2)
		assertEquals(0, cells.getInt(1, col));
		assertEquals(2, cells.getInt(1, row));
		assertTrue(new File(dir, "site/cells/index.properties").isFile());
		assertTrue(new File(dir, "site/description.properties").isFile());
	}

	@Test
	public void aNumberThatDoesNotParseFailsTheImport() throws Exception {
		GridBuilder2 task = build("BLOCK,7\nT,1,ten,11,1\n");
		assertTrue(task.failed);
		assertFalse(new File(dir, "site/description.properties").isFile());
	}
}
