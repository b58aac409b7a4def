/*
 * Puts the band times, edges and gains into Prefs, runs BandGainPanel on two pure sine traces and
 * measures each output by its RMS. It also checks that building the settings panel keeps the
 * stored edge and gain of a band apart.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

// BandGainPanel: ten frequency bands, each scaled by its gain, applied to the traces in place.
class BandGainPanelTest {

	/**
	 * A sine of the given frequency sampled every 0.004 s, which is 250 samples per second.
	 */
	static float[] wave(double hz, int n) {
		float[] v = new float[n];
		for (int i = 0; i < n; i++)
			v[i] = (float) Math.sin(2 * Math.PI * hz * i * 0.004);
		return v;
	}

	static double rms(float[] v) {
		double s = 0;
		for (float x : v)
			s += x * x;
		return Math.sqrt(s / v.length);
	}

	@Test
	void bandsScaleTheirFrequencies() throws Exception {
		BandGainPanel p = new BandGainPanel();
		Prefs.put("bandBaseTime", 2048.0);
		for (int i = 0; i < 10; i++) {
			Prefs.put("bandEdge" + i, 5000.0 + 500 * i);
			Prefs.put("bandGain" + i, i == 0 ? 0.0 : 1000.0);
		}
		// At 250 samples per second, 1.953125 Hz makes exactly 4 cycles in 512 samples and 62.5 Hz
		// makes exactly 128. Band 0 has gain 0, so the first wave is expected to vanish, while the
		// second keeps the RMS of a unit sine, sqrt(0.5).
		DataSet d = PluginTestData.traces(wave(1.953125, 512), wave(62.5, 512));
		p.process(d);
		assertSame(d, p.getOutput(0));
		assertEquals(0, rms(PluginTestData.trace(d, 0)), 1e-3);
		assertEquals(Math.sqrt(0.5), rms(PluginTestData.trace(d, 1)), 1e-3);
	}

	@Test
	void lowAndHighFieldsKeepTheirOwnValues() throws Exception {
		BandGainPanel p = new BandGainPanel();
		p.getSettingsPanel();
		assertNotEquals(Prefs.get("bandEdge3", 0.0), Prefs.get("bandGain3", 0.0));
	}
}
