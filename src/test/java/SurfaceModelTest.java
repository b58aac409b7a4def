/*
 * Checks SurfaceModel when it is run through the task queue. It reads the surface, horizon and
 * boundary grids of the data folder and writes one SEG-Y trace per grid cell, with the cell's row,
 * column and surface value in the trace header. A missing horizon grid makes it fail with that
 * grid's name in the message.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// SurfaceModel reads the surface, horizon and boundary grids of the data folder and writes one
// trace per cell (its levels from the surface down) to <profile>_levels.sgy.
public class SurfaceModelTest {

	@TempDir
	File dir;

	/**
	 * Saves a 2-row by 3-column grid of one constant value as <name>.bin in the temp folder, which
	 * setDataFolder has made the data folder.
	 */
	void grid(String name, float value) throws Exception {
		Calculator c = new Calculator(2, 3, 1000, 2000, 50, 50);
		for (float[] row : c.getCells())
			java.util.Arrays.fill(row, value);
		c.save(new File(dir, name + ".bin").getPath());
	}

	@Test
	public void writesOneLevelTracePerCell() throws Exception {
		AppContext2 app = AppContext2.getInstance();
		app.setDataFolder(dir.getPath());
		grid("surface", 100);
		grid("horizon0", 80);
		grid("horizon1", 50);
		grid("boundary0", 2000);
		grid("boundary1", 3000);
		SurfaceModel task = new SurfaceModel();
		TaskManager manager = new TaskManager();
		manager.addTask(task);
		TaskTestUtil.runQueue(manager);
		assertFalse(task.failed, task.errorMessage);

		File out = new File(dir, app.getCurrentName() + "_levels.sgy");
		Candidate file = new Candidate();
		assertTrue(file.open(out.getPath()));
		// 2 rows times 3 columns gives 6 traces.
		assertEquals(6, file.getRecordCount());
		assertEquals(10, file.getHeader().sampleCount);
		DataSet set = new DataSet();
		file.read(set, new int[] { 0, 1, 2, 3, 4, 5 }, 6, false, true);
		float[] levels = new float[10];
		set.getRecord(4).getSeries().copyTo(levels);
		// Ten samples: three of 10000, then three of 2000 and four of 3000, which are the
		// boundary0 and boundary1 grid values.
		assertArrayEquals(new float[] { 10000, 10000, 10000, 2000, 2000, 2000, 3000, 3000, 3000, 3000 }, levels);
		ByteBuffer bytes = ByteBuffer.wrap(Files.readAllBytes(out.toPath()));
		// Each trace is a 240-byte header plus 10 four-byte samples after the 3600-byte file
		// header, so trace 4 starts at 3600 + 4 * 280 = 4720.
		int trace4 = 3600 + 4 * (240 + 40);
		// In a 3-column grid trace 4 is row 1, column 1 (4 = 1 * 3 + 1).
		assertEquals(1, bytes.getInt(trace4 + 208)); // row
		assertEquals(1, bytes.getInt(trace4 + 212)); // column
		assertEquals(100, bytes.getInt(trace4 + 228)); // surface
	}

	@Test
	public void missingGridFails() throws Exception {
		AppContext2.getInstance().setDataFolder(dir.getPath());
		grid("surface", 100);
		SurfaceModel task = new SurfaceModel();
		// execute is called directly, without a manager or dialog, so the failure shows in its
		// return value and flags.
		assertFalse(task.execute(new ProgressTracker()));
		assertTrue(task.failed);
		assertTrue(task.errorMessage.contains("horizon0"));
	}
}
