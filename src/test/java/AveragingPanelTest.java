/*
 * Runs AveragingPanel.process on one loud trace and two quiet traces with size, threshold and
 * toggle settings. It then reads the Average column it adds and the Accept column the test adds
 * beforehand, and checks that a too-short size marks the panel invalid with its message.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

// AveragingPanel: a running-average column and the accept flags.
class AveragingPanelTest {

	/**
	 * Three 500-sample traces with spacing 4: one at 0.5 and two at 0.01. The quiet array is
	 * cloned so the two quiet records do not share one array.
	 */
	static DataSet input() {
		float[] loud = new float[500], quiet = new float[500];
		java.util.Arrays.fill(loud, 0.5f);
		java.util.Arrays.fill(quiet, 0.01f);
		DataSet d = PluginTestData.traces(loud, quiet, quiet.clone());
		for (int r = 0; r < 3; r++)
			d.getRecord(r).getSeries().setSpacing(4f);
		return d;
	}

	@Test
	void addsTheAverageColumnAndAcceptFlags() throws Exception {
		AveragingPanel p = new AveragingPanel();
		p.setSizeSetting(100);
		p.setThresholdSetting(10);
		p.setFirstToggle(true);
		p.setSecondToggle(false);
		DataSet d = input();
		int accept = d.getSchema().addColumn("Trace", "Accept", DataType.Int);
		p.process(d);
		assertSame(d, p.getOutput(0));
		int average = d.getSchema().getColumnIndex("Trace", "Average");
		// The expected averages are 100 times the trace amplitudes, 0.5 → 50 and 0.01 → 1. With
		// threshold 10, the trace averaging 50 is accepted and the one averaging 1 is not.
		assertEquals(50.0, d.getRecord(0).getValues().getDouble(average), 1e-3);
		assertEquals(1.0, d.getRecord(1).getValues().getDouble(average), 1e-3);
		assertTrue(d.getRecord(0).getValues().getBoolean(accept));
		assertFalse(d.getRecord(1).getValues().getBoolean(accept));
	}

	@Test
	void tooShortAnAverageIsAnError() throws Exception {
		AveragingPanel p = new AveragingPanel();
		p.setSizeSetting(2);
		p.process(input());
		assertFalse(p.valid);
		assertEquals("The average length is too short", p.errorMessage);
		p.setSizeSetting(100);
	}
}
