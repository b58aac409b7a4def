import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

// ParameterPanel: smooths each record's trace in place with the saved levels and window.
class ParameterPanelTest {

	@Test
	void smoothsEachTrace() throws Exception {
		ParameterPanel p = new ParameterPanel();
		assertNotNull(p.getSettingsPanel());
		p.saveSettings();
		// An alternating 40/0 trace, so any smoothing that mixes neighbouring samples must change
		// it.
		float[] v = new float[50];
		for (int i = 0; i < 50; i++)
			v[i] = i % 2 == 0 ? 40 : 0;
		DataSet d = PluginTestData.traces(v);
		p.process(d);
		assertTrue(p.valid);
		assertSame(d, p.getOutput(0));
		float[] out = PluginTestData.trace(d, 0);
		assertFalse(java.util.Arrays.equals(v, out));
		// After saveSettings the stored smoothing window is 21 samples.
		assertEquals(21, Prefs.get("smoothSize", 0));
	}
}
