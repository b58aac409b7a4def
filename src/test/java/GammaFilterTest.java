/*
 * Checks GammaFilter's processing through process and getOutput, the raising of a too-small gamma
 * as stored in Prefs, and that a value typed in the settings slider's field is kept.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

// GammaFilter: sign-preserving power law on every trace, read back through getOutput(0).
class GammaFilterTest {

	@Test
	void pipelineTransformsTheTraces() throws Exception {
		GammaFilter f = new GammaFilter();
		f.setGamma(0.5);
		// Gamma 0.5 takes square roots and keeps the sign: -4 gives -2, 9 gives 3, and -1 stays
		// -1.
		DataSet d = PluginTestData.traces(new float[] { -4, 0, 4 }, new float[] { 9, -1 });
		f.process(d);
		assertSame(d, f.getOutput(0));
		assertArrayEquals(new float[] { -2, 0, 2 }, PluginTestData.trace(d, 0), 1e-5f);
		assertArrayEquals(new float[] { 3, -1 }, PluginTestData.trace(d, 1), 1e-5f);
		// Only output 0 exists; index 1 gives null.
		assertNull(f.getOutput(1));
	}

	@Test
	void gammaBelowTheMinimumIsRaised() throws Exception {
		GammaFilter f = new GammaFilter();
		f.setGamma(0.0);
		// setGamma(0.0) leaves 0.1 stored under Gamma.
		assertEquals(0.1, Prefs.get("Gamma", 1.0), 1e-9);
		assertTrue(f.hasSettingsPanel());
		assertNotNull(f.getSettingsPanel());
	}

	@Test
	void aTypedGammaStaysAsTyped() throws Exception {
		GammaFilter f = new GammaFilter();
		// Builds the settings panel first; the slider's value field is used next.
		f.getSettingsPanel();
		f.slider.valueField.setText("2");
		// postActionEvent fires the field's action as Enter would, and the typed 2 is stored
		// unchanged.
		f.slider.valueField.postActionEvent();
		assertEquals(2.0, Prefs.get("Gamma", 1.0));
	}
}
