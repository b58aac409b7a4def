import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

// SweepExperiment: a source plugin; each step synthesises the traces of one reverse sweep point.
class SweepExperimentTest {

	@Test
	void stepsThroughTheSweepPoints() throws Exception {
		SweepExperiment s = new SweepExperiment(); // opened as a plugin chain opens it: no settings panel made
		// The limit goes into Prefs before open(), because no settings panel exists to supply it.
		Prefs.put("sweepLimit", 10000.0);
		assertTrue(s.open());
		assertTrue(s.loadNext());
		DataSet w = s.getCurrentData();
		assertTrue(w.getRecordCount() > 0);
		RecordSchema columns = w.getSchema();
		int target = columns.getColumnIndex("Receiver", "Index");
		int source = columns.getColumnIndex("Source", "X");
		assertEquals(1000, w.getRecord(0).getValues().getInt(target));
		assertTrue(w.getRecord(0).getValues().getDouble(source) <= 3000);
		assertEquals(750, w.getRecord(0).getSeries().getLength());
		assertTrue(s.getProgress() > 0 && s.getProgress() < 100);
		// After one step the progress is 0.5, on a 0 to 100 scale, matching the check above.
		assertEquals(100.0 / 200, s.getProgress(), 0.01);
	}
}
