import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// HvaTask stacks the traces of each gather point and scans the stack's semblance: two equal
// traces give 1, two opposite traces give 0. The bins go into the profile and the gather set.
public class HvaTaskTest {

	@TempDir
	File dir;

	@Test
	public void semblanceOfEachGatherPoint() throws Exception {
		DataSet source = new DataSet();
		int x = source.getSchema().addColumn("gather", "x", DataType.Double);
		source.getSchema().addColumn("gather", "y", DataType.Double);
		double[] xs = { 0, 1, 40, 41 };
		float[] sign = { 1, 1, 1, -1 };
		for (int i = 0; i < 4; i++) {
			Record r = source.addRecord();
			r.getValues().set(x, xs[i]);
			float[] v = new float[200];
			for (int k = 0; k < v.length; k++)
				v[k] = sign[i] * (float) Math.sin(k * 0.3);
			r.getSeries().setValues(v, v.length);
		}
		// The data set must be on the context before the gather set extracts its series.
		AppContext2.getInstance().setDataSet(source);
		GatherSet gathers = new GatherSet(new File(dir, "line").getPath(), 0, 0, 100, 0, 40, 10);
		gathers.extractSeries(source);
		gathers.save();

		HvaTask task = new HvaTask();
		task.gathers = gathers;
		task.mapper = new GatherMapper();
		// There are three gather points: 0 and 40 have traces near them, and 80 has none.
		task.offsets = new double[] { 0, 40, 80 };
		task.saveResults = true;
		TaskManager manager = new TaskManager();
		manager.addTask(task);
		TaskTestUtil.runQueue(manager);

		assertFalse(task.failed);
		assertEquals(3, gathers.values.length);
		// The traces at x 0 and 1 have equal signs, so the semblance is 1 in every bin.
		for (float v : gathers.values[0])
			assertEquals(1, v, 0.01);
		// The traces at x 40 and 41 have opposite signs, so the stack cancels and the semblance is
		// 0.
		for (float v : gathers.values[1])
			assertEquals(0, v, 0.01);
		for (float v : gathers.values[2]) // no traces near the last point
			assertEquals(0, v);
		Item2 first = gathers.getProfile().getItem(0);
		assertEquals(gathers.values[0].length, first.pointCount());
		// The profile holds the first point's bins, and its value one scale step past the base
		// offset is that point's semblance.
		assertEquals(1, first.valueAt(gathers.baseOffset + gathers.scale), 0.01);
	}
}
