/*
 * Runs the surface trace exporter on a model-derived surface and on small hand-built surfaces,
 * then reads the resulting .sgy file as big-endian data. A 3600-byte block comes before the
 * traces, and each trace is a 240-byte header followed by four-byte float samples. Each test
 * clears the surface from the shared AppContext2 afterwards, so later tests do not see it.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// TraceSurfaceExporter writes one trace per node of the current surface (here that of a
// 2 x 3 eikonal model with velocities 1000..2000 over 5 levels), resampled in steps downward.
public class TraceSurfaceExporterTest {

	@TempDir
	File dir;

	// runs the export from 0 to -400 in the given step through the queue, as "surf"
	TraceSurfaceExporter export(double step) throws Exception {
		EikonalModel model = new EikonalModel(new Calculator(2, 3, 0, 0, 50, 50), 5, 0, 100);
		model.setVelocityTrend(1000, 2000);
		AppContext2 app = AppContext2.getInstance();
		app.setDataFolder(dir.getPath());
		app.setSurface(new SurfaceGrid(model));
		TraceSurfaceExporter task = new TraceSurfaceExporter();
		task.startValue = 0;
		task.endValue = -400;
		task.step = step;
		task.label = "surf";
		TaskManager manager = new TaskManager();
		manager.addTask(task);
		TaskTestUtil.runQueue(manager);
		app.setSurface(null);
		return task;
	}

	@Test
	public void writesVelocityTracesOfEachNode() throws Exception {
		assertFalse(export(100).failed);

		File out = new File(dir, "surf.sgy");
		// Six traces for the 2 x 3 nodes, each a 240-byte header plus four 4-byte samples, after
		// the 3600-byte block.
		assertEquals(3600 + 6 * (240 + 4 * 4), out.length());
		try (DataInputStream in = new DataInputStream(new FileInputStream(out))) {
			in.skipBytes(3600);
			for (int n = 0; n < 6; n++) {
				byte[] header = new byte[240];
				in.readFully(header);
				java.nio.ByteBuffer b = java.nio.ByteBuffer.wrap(header);
				// Bytes 200 and 204 of the trace header hold the node's row n / 3 and column n %
				// 3, so node 4 gives 1 and 1.
				assertEquals(n / 3, b.getInt(200));
				assertEquals(n % 3, b.getInt(204));
				// Velocities step by 250 per sample, the spacing of 1000..2000 over five levels.
				float[] expected = { 1000, 1250, 1500, 1750 };
				for (float v : expected)
					assertEquals(v, in.readFloat(), 0.01);
			}
		}
	}

	@Test
	public void holdsTheLastSampleUpToASurfaceAboveIt() throws Exception {
		AppContext2 app = AppContext2.getInstance();
		app.setDataFolder(dir.getPath());
		// samples at heights 0 and 10, the surface at 30
		app.setSurface(new SurfaceGrid(new float[][][] { { { 4, 5 } } }, new float[][] { { 30 } }, 0, 10));
		TraceSurfaceExporter task = new TraceSurfaceExporter();
		task.startValue = 30;
		task.endValue = 0;
		task.step = 5;
		task.label = "above";
		// Run directly, not through a TaskManager, so the returned flag and errorMessage are read
		// straight from the task.
		boolean ok = task.execute(new ProgressTracker());
		app.setSurface(null);
		assertTrue(ok, task.errorMessage);
		try (DataInputStream in = new DataInputStream(new FileInputStream(new File(dir, "above.sgy")))) {
			in.skipBytes(3600 + 240);
			// Six samples at heights 30, 25, 20, 15, 10 and 5, each being 1000 divided by the
			// value at that height: heights at or above 10 hold 1000 / 5 = 200, and height 5,
			// halfway between 5 and 4, gives 1000 / 4.5.
			float[] expected = { 200, 200, 200, 200, 200, 1000 / 4.5F };
			for (float v : expected)
				assertEquals(v, in.readFloat(), 0.01);
		}
	}

	@Test
	public void saysWhyItFailsWhenTheStartIsBelowTheEnd() {
		AppContext2 app = AppContext2.getInstance();
		app.setSurface(new SurfaceGrid(new float[1][1][2], new float[1][1], 0, 10));
		TraceSurfaceExporter task = new TraceSurfaceExporter();
		task.startValue = -100;
		task.endValue = 0;
		task.step = 10;
		boolean ok = task.execute(new ProgressTracker());
		app.setSurface(null);
		assertFalse(ok);
		// A start below the end yields a negative sample count, and the exception's message lands
		// in errorMessage.
		assertTrue(task.errorMessage.contains("NegativeArraySize"), task.errorMessage);
	}

	@Test
	public void aStepOfZeroFailsTheTask() throws Exception {
		// The same model export as above, but a step of 0 must set failed.
		assertTrue(export(0).failed);
	}
}
