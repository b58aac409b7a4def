/*
 * Sets the threshold and mode preferences and runs process() on two traces from PluginTestData.
 * The marks are read from the Trace/Extremum column that the test adds. A data set without that
 * column makes the panel invalid with a message. Choosing a mode in the combo saves it to
 * preferences, notifies listeners with "extremaSettings" and changes the summary.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

// ExtremaSettingsPanel: marks each trace's peak (or trough) in the Trace/Extremum column.
class ExtremaSettingsPanelTest {

	@Test
	void marksTheExtrema() throws Exception {
		ExtremaSettingsPanel p = new ExtremaSettingsPanel();
		Prefs.put("extremaThreshold", 50.0);
		Prefs.put("Extrema mode", "Trough");
		DataSet d = PluginTestData.traces(new float[] { 1, -5, 3 }, new float[] { 2, 4, -1 });
		int column = d.getSchema().addColumn("Trace", "Extremum", DataType.Int);
		p.process(d);
		assertSame(d, p.getOutput(0));
		assertEquals(1, d.getRecord(0).getValues().getInt(column));
		assertEquals(-1, d.getRecord(1).getValues().getInt(column));
	}

	@Test
	void withoutTheColumnTheDataIsRejected() throws Exception {
		ExtremaSettingsPanel p = new ExtremaSettingsPanel();
		p.process(PluginTestData.traces(new float[] { 1, 2 }));
		assertFalse(p.valid);
		assertEquals("The data set has no Trace/Extremum column", p.errorMessage);
	}

	@Test
	void settingsAreSavedAndNotified() throws Exception {
		ExtremaSettingsPanel p = new ExtremaSettingsPanel();
		String[] code = new String[1];
		p.getNotifier().addListener((source, arg) -> code[0] = (String) arg);
		// The settings panel is built first, so modeCombo exists before it is used.
		p.getSettingsPanel();
		p.modeCombo.setSelectedIndex(0);
		// actionPerformed is called directly, with the combo as the source, the way the combo's
		// own listener would call it.
		p.actionPerformed(new java.awt.event.ActionEvent(p.modeCombo, 0, ""));
		assertEquals("Peak", Prefs.get("Extrema mode", ""));
		assertEquals("extremaSettings", code[0]);
		assertEquals("Mode: Peak", p.getSummary());
	}
}
