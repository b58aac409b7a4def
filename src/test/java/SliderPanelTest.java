/*
 * Runs SliderPanel on traces using the saved curveSmoothing and curveThreshold preferences and
 * checks the values it writes back. Zero smoothing or an empty DataSet must leave it invalid with
 * a message.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

// SliderPanel: CurveSolver.solve with the saved smoothing and threshold.
class SliderPanelTest {

	@Test
	void solvesTheDataSet() throws Exception {
		SliderPanel p = new SliderPanel();
		Prefs.put("curveSmoothing", 2000.0);
		Prefs.put("curveThreshold", 2000.0);
		DataSet d = PluginTestData.traces(new float[] { 5000, 5000, 5000, 0 }, new float[] { 10, 20, 10 });
		d.getRecord(0).getSeries().setSpacing(1000f);
		// Set to true first, so the check after process shows that it stayed true.
		p.valid = true;
		p.process(d);
		assertTrue(p.valid);
		assertSame(d, p.getOutput(0));
		assertArrayEquals(new float[] { 5000, 5000, 10000f / 3, 2500 }, PluginTestData.trace(d, 0), 1e-3f);
		assertArrayEquals(new float[] { 0, 0, 0 }, PluginTestData.trace(d, 1));
	}

	@Test
	void noSmoothingSavedFails() throws Exception {
		SliderPanel p = new SliderPanel();
		Prefs.put("curveSmoothing", 0.0);
		// Smoothing is 0 here, so the plugin reports an error instead of solving.
		p.process(PluginTestData.traces(new float[] { 1, 2 }));
		assertFalse(p.valid);
		assertEquals("Set the smoothing first", p.errorMessage);
	}

	@Test
	void emptyDataSetIsRejected() throws Exception {
		SliderPanel p = new SliderPanel();
		// Smoothing is set so that the failure comes from the empty set, not from the smoothing
		// check.
		Prefs.put("curveSmoothing", 2000.0);
		p.process(new DataSet());
		assertFalse(p.valid);
		assertEquals("The curve solver failed", p.errorMessage);
	}
}
