/*
 * Checks that HvaParamsPanel's action handler saves max velocity and velocity step to Prefs as
 * typed, clamps a stack count of 30 down to 10 and sends "hva" to listeners. As a pipeline step,
 * it hands back the same data set it was given.
 */
import static org.junit.jupiter.api.Assertions.*;

import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

// HvaParamsPanel: Enter in a field clamps and saves the three values and notifies.
class HvaParamsPanelTest {

	@Test
	void enterSavesTheClampedValues() throws Exception {
		HvaParamsPanel p = new HvaParamsPanel();
		String[] code = new String[1];
		p.getNotifier().addListener((source, arg) -> code[0] = (String) arg);
		p.getSettingsPanel();
		p.maxVelocityField.setText("200");
		p.velocityStepField.setText("8");
		p.stackCountField.setText("30");
		p.actionPerformed(null);
		assertEquals(200.0, Prefs.get("hvaMaxVelocity", 0.0));
		assertEquals(8.0, Prefs.get("hvaVelocityStep", 0.0));
		assertEquals(10, Prefs.get("hvaStackCount", 0));
		assertEquals("hva", code[0]);
	}

	@Test
	void pipelineGetsTheGatherBack() throws Exception {
		HvaParamsPanel p = new HvaParamsPanel();
		DataSet d = PluginTestData.traces(new float[64], new float[64], new float[64]);
		p.process(d);
		assertSame(d, p.getOutput(0));
	}
}
