/*
 * Checks TraceAligner on synthetic sine traces in which each trace lags the one before it by 1.66
 * samples. It checks the estimated per-sample shifts and the aligned averages, blending by a
 * percentage, and that fewer than three traces yield no shifts.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

// TraceAligner: neighbouring traces shifted by 1.66 samples each (the demo's input) are aligned.
class TraceAlignerTest {

	static DataSet traces(int count) {
		DataSet set = new DataSet();
		float[] values = new float[200];
		for (int j = 0; j < count; j++) {
			Record record = set.addRecord();
			for (int n = 0; n < values.length; n++)
				values[n] = (float) Math.sin(0.6283185307179586 * (n - 1.66 * j));
			record.getData().setValues(values, values.length);
			record.getData().setSpacing(4.0f);
		}
		return set;
	}

	@Test
	void alignsShiftedSineTraces() {
		DataSet set = traces(10);
		TraceAligner aligner = new TraceAligner();
		aligner.analyze(set, 2, 40.0f, 12.0f);
		// shifts and averages are indexed as [trace][sample].
		assertEquals(1.66, aligner.shifts[5][100], 0.1);
		assertEquals(1.66, aligner.shifts[3][60], 0.1);
		// the aligned average follows the trace itself
		float[] trace = new float[200];
		set.getRecord(5).getData().copyTo(trace);
		assertEquals(trace[100], aligner.averages[5][100], 0.1);
	}

	@Test
	void applyShiftsBlendsByPercent() {
		DataSet set = traces(5);
		TraceAligner aligner = new TraceAligner();
		aligner.analyze(set, 1, 40.0f, 12.0f);
		float[] before = new float[200], after = new float[200];
		set.getRecord(2).getData().copyTo(before);
		// At 50 each sample becomes the midpoint of its original value and the aligned average.
		aligner.applyShifts(50);
		set.getRecord(2).getData().copyTo(after);
		assertEquals(0.5 * (before[80] + aligner.averages[2][80]), after[80], 1e-5);
		// A second call with 0 must leave the data exactly as the 50 % blend left it.
		aligner.applyShifts(0);
		float[] same = new float[200];
		set.getRecord(2).getData().copyTo(same);
		assertArrayEquals(after, same, 1e-6f);
	}

	@Test
	void fewerThanThreeTracesAreLeftAlone() {
		TraceAligner aligner = new TraceAligner();
		aligner.analyze(traces(2), 2, 40.0f, 12.0f);
		assertNull(aligner.shifts);
	}
}
