import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

// OptionsPanel: the options page enables its fields by the model's mode and writes them back clamped.
class OptionsPanelTest {

	@Test
	void applyWritesClampedValues() {
		DataModel model = new DataModel();
		OptionsPanel panel = new OptionsPanel(model);
		// The cutoff field stays off until processing is enabled.
		panel.refresh();
		assertFalse(panel.cutoffField.isEnabled());
		panel.enableCheck.doClick();
		panel.limitCheck.doClick();
		assertTrue(panel.highLimitField.isEnabled());
		assertTrue(panel.secondaryCheck.isEnabled()); // mode "split"
		panel.ratioField.setText("20");
		panel.lowLimitField.setText("100");
		// Text that is no number falls back to the default.
		panel.highLimitField.setText("abc");
		assertTrue(panel.isOpen());
		// open writes the fields back into the model.
		panel.open();
		assertTrue(model.enabled && model.limitEnabled);
		// The cutoff field was not edited, so it keeps 2000.
		assertEquals(2000f, model.cutoff);
		assertEquals(8f, model.ratio); // clamped to 8
		assertEquals(100f, model.lowLimit);
		assertEquals(20000f, model.highLimit); // unreadable: the default
		assertEquals(200f, model.release); // half the 400 ms entered
	}

	@Test
	void otherModesKeepTheSecondaryOptionsOff() {
		DataModel model = new DataModel();
		// With mode "single" the secondary options stay off even once enabled.
		model.mode = "single";
		OptionsPanel panel = new OptionsPanel(model);
		panel.enableCheck.doClick();
		assertFalse(panel.secondaryCheck.isEnabled());
		assertFalse(panel.bandField.isEnabled());
	}
}
