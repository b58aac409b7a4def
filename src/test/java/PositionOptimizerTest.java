/*
 * Builds shots whose records carry Source and Receiver X and Y columns and a two-sample trace,
 * runs PositionOptimizer on them, and checks the chosen target, the distance and angle from the
 * source, and the offsets written for sweep and trace-style data sets. Failures leave an error
 * message on the optimizer.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

// PositionOptimizer: grid-searches the source position nearest the strongest receivers.
class PositionOptimizerTest {

	/**
	 * Every record puts the source at 0,0 and carries its receiver's position and a trace of a
	 * then -a, so the strongest receiver is plain from the amplitudes.
	 */
	static DataSet shot(double[][] receivers, float[] amplitudes) {
		DataSet d = new DataSet();
		RecordSchema s = d.getSchema();
		int sx = s.addColumn("Source", "X", DataType.Double), sy = s.addColumn("Source", "Y", DataType.Double);
		int rx = s.addColumn("Receiver", "X", DataType.Double), ry = s.addColumn("Receiver", "Y", DataType.Double);
		for (int i = 0; i < receivers.length; i++) {
			Record r = d.addRecord();
			r.getValues().set(sx, 0.0);
			r.getValues().set(sy, 0.0);
			r.getValues().set(rx, receivers[i][0]);
			r.getValues().set(ry, receivers[i][1]);
			r.getSeries().setValues(new float[] { amplitudes[i], -amplitudes[i] }, 2);
		}
		return d;
	}

	@Test
	void findsThePositionAndRestoresTheRecords() throws Exception {
		PositionOptimizer p = new PositionOptimizer();
		DataSet d = shot(new double[][] { { 500, 0 }, { -800, 300 }, { 200, 900 } }, new float[] { 1, 5, 2 });
		// Amplitudes 1, 5 and 2 make the receiver at -800,300 the strongest; the target lands
		// there, the distance is hypot(800, 300), about 854.4, and the angle is atan2(300, -800).
		assertTrue(p.optimize(d));
		assertSame(d, p.getOutput(0));
		assertTrue(d.positioned);
		assertEquals(-800, d.targetX, 1e-6);
		assertEquals(300, d.targetY, 1e-6);
		assertEquals(Math.hypot(800, 300), d.distance, 1e-3);
		assertEquals(Math.atan2(300, -800), d.angle, 1e-6);
		// Column 0 is Source X, so reading 0 shows the record's source was put back after the
		// search.
		assertEquals(0.0, d.getRecord(1).getValues().getDouble(0));
	}

	@Test
	void withoutPositionsItFails() throws Exception {
		PositionOptimizer p = new PositionOptimizer();
		// Records without position columns give one message, and an empty set gives another.
		assertFalse(p.optimize(PluginTestData.traces(new float[] { 1, 2 })));
		assertEquals("The positions could not be updated", p.errorMessage);
		assertFalse(p.optimize(new DataSet()));
		assertEquals("The data set is empty", p.errorMessage);
	}

	@Test
	void sweepOutputAndTraceDataSetsGetTheirOffsets() throws Exception {
		SweepExperiment sweep = new SweepExperiment();
		Prefs.put("sweepLimit", 10000.0);
		assertTrue(sweep.open());
		assertTrue(sweep.loadNext());
		DataSet s = sweep.getCurrentData();
		assertTrue(new PositionOptimizer().optimize(s));
		Column v = s.getRecord(1).getValues();
		RecordSchema c = s.getSchema();
		assertEquals(Math.abs(v.getDouble(c.getColumnIndex("Source", "X")) - v.getDouble(c.getColumnIndex("Receiver", "X"))),
				v.getDouble(c.getColumnIndex("Trace", "Offset")), 1e-6);

		DataSet d = PluginTestData.traces(new float[] { 1, -1 }, new float[] { 3, -3 });
		String[] names = { "sx", "sy", "gx", "gy" };
		double[][] values = { { 0, 0, 300, 400 }, { 0, 0, -600, 800 } };
		for (int i = 0; i < 4; i++) {
			// Lower-case trace columns sx, sy, gx and gy are used here, and the offsets come out
			// as hypot(300, 400) = 500 and hypot(600, 800) = 1000.
			int col = d.getSchema().addColumn("trace", names[i], DataType.Int);
			for (int r = 0; r < 2; r++)
				d.getRecord(r).getValues().set(col, values[r][i]);
		}
		assertTrue(new PositionOptimizer().optimize(d));
		int offset = d.getSchema().getColumnIndex("trace", "offset");
		assertEquals(500, d.getRecord(0).getValues().getDouble(offset), 1e-6);
		assertEquals(1000, d.getRecord(1).getValues().getDouble(offset), 1e-6);
	}
}
