/*
 * Checks that SignalPanel.process clips the spike of 100 at level 3 while the small samples stay,
 * and that setLevel saves a level below one as 1.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

// SignalPanel: clips each trace to ±(mean |x| × attenuation).
class SignalPanelTest {

	@Test
	void clipsSamplesInPlace() throws Exception {
		SignalPanel p = new SignalPanel();
		p.setLevel(3.0);
		DataSet d = PluginTestData.traces(new float[] { 1, 1, 1, 100 });
		p.process(d);
		assertSame(d, p.getOutput(0));
		float[] v = PluginTestData.trace(d, 0);
		// 103 over 4 samples with 0.01 added to the divisor gives about 25.69, so the clip lands
		// near 77.06.
		double mean = 103 / (0.01 + 4);
		assertEquals(3 * mean, v[3], 1e-3);
		assertEquals(1f, v[0]);
	}

	@Test
	void attenuationIsAtLeastOne() {
		new SignalPanel().setLevel(0.2);
		assertEquals(1.0, Prefs.get("Clip level", 3.0));
	}
}
