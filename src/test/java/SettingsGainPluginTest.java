/*
 * Checks SettingsGainPlugin against the saved rotationAngle preference. At 180 degrees, a cosine
 * of whole cycles over 64 samples and a sine of 100 samples both come back negated in the same
 * DataSet. Typing an angle into its field saves a value and notifies listeners with "rotation".
 */
import static org.junit.jupiter.api.Assertions.*;

import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

// SettingsGainPlugin: rotates the phase of every trace by the saved angle; the field saves it.
class SettingsGainPluginTest {

	@Test
	void rotatesEachTraceInPlace() throws Exception {
		SettingsGainPlugin p = new SettingsGainPlugin();
		Prefs.put("rotationAngle", 180.0);
		float[] v = new float[64];
		// Four whole cycles over 64 samples, so a 180-degree rotation is just a sign flip.
		for (int i = 0; i < 64; i++)
			v[i] = (float) Math.cos(2 * Math.PI * 4 * i / 64);
		DataSet d = PluginTestData.traces(v);
		p.process(d);
		assertSame(d, p.getOutput(0));
		float[] out = PluginTestData.trace(d, 0);
		for (int i = 0; i < 64; i++)
			assertEquals(-v[i], out[i], 1e-3);
	}

	@Test
	void aLongTraceIsRotatedWhole() throws Exception {
		Prefs.put("rotationAngle", 180.0);
		float[] v = new float[100];
		// 100 samples with seven whole cycles, a length that is not a power of two.
		for (int i = 0; i < 100; i++)
			v[i] = (float) Math.sin(2 * Math.PI * 7 * i / 100);
		DataSet d = PluginTestData.traces(v);
		new SettingsGainPlugin().process(d);
		float[] out = PluginTestData.trace(d, 0);
		for (int i = 0; i < 100; i++) // samples 64-99 too
			assertEquals(-v[i], out[i], 1e-3);
	}

	@Test
	void editingTheFieldSavesAndNotifies() throws Exception {
		SettingsGainPlugin p = new SettingsGainPlugin();
		String[] code = new String[1];
		// Keeps the last notification argument for the check below.
		p.getNotifier().addListener((source, arg) -> code[0] = (String) arg);
		p.getSettingsPanel();
		JTextField field = p.angleField;
		field.setText("500");
		// Fires the field's action listeners as Enter would; getSettingsPanel has already been
		// called before the field is read.
		field.postActionEvent();
		assertEquals(200.0, Prefs.get("rotationAngle", 0.0), 1e-6);
		assertEquals("rotation", code[0]);
	}
}
