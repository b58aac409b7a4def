/*
 * Checks SettingsPanel3 with the window and weights read from Prefs. A spike of 9 among zeros at a
 * spacing of 50 with a window of 150 spreads to three samples of 3, and a flat trace does not set
 * averageHit. A window of 2 marks the plugin invalid with a message.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

// SettingsPanel3: fits each trace with CurveSolver.compute over the saved window.
class SettingsPanel3Test {

	@Test
	void fitsTheDataSet() throws Exception {
		SettingsPanel3 p = new SettingsPanel3();
		Prefs.put("curveFitWindow", 150.0);
		Prefs.put("curveFitWeights", false);
		DataSet d = PluginTestData.traces(new float[] { 0, 0, 9, 0, 0 }, new float[] { 1, 1, 1, 1, 1 });
		d.getRecord(0).getSeries().setSpacing(50f);
		d.getRecord(1).getSeries().setSpacing(50f);
		p.process(d);
		assertSame(d, p.getOutput(0));
		// 150 / 50 gives three samples, so the 9 is shared out as 3 on the spike and on each
		// neighbour.
		assertArrayEquals(new float[] { 0, 3, 3, 3, 0 }, PluginTestData.trace(d, 0), 1e-5f);
		assertTrue(d.getRecord(0).averageHit);
		assertFalse(d.getRecord(1).averageHit);
	}

	@Test
	void tooSmallAWindowIsAnError() throws Exception {
		SettingsPanel3 p = new SettingsPanel3();
		Prefs.put("curveFitWindow", 2.0);
		p.process(new DataSet());
		assertFalse(p.valid);
		assertEquals("The fit window is too small", p.errorMessage);
		// Restores 150 so later tests that read the shared preference get a usable window.
		Prefs.put("curveFitWindow", 150.0);
	}
}
