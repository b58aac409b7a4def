/*
 * Clicks both check boxes, sets a colour and applies them to a two-record data set. It then saves
 * into a settings descriptor and reloads a second panel from that descriptor to show the state
 * persists.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;

import org.junit.jupiter.api.Test;

// ColorOptionsPanel: its boxes and colour go onto the data set and into its settings node.
class ColorOptionsPanelTest {

	@Test
	void applyToSetsTheDataSetAndSettingsPersist() {
		DataSet data = new DataSet();
		data.getSchema().addColumn("header", "X", DataType.Double);
		data.addRecord();
		data.addRecord();
		FieldDescriptor settings = new FieldDescriptor();
		ColorOptionsPanel panel = new ColorOptionsPanel("Colour");
		panel.loadSettings(settings);
		// The one-element array lets the lambda count events; each doClick fires once, giving 2.
		int[] fired = new int[1];
		panel.getListener().addListener((source, arg) -> fired[0]++);
		panel.enableCheckBox.doClick();
		panel.showCheckBox.doClick();
		assertEquals(2, fired[0]);
		panel.color = Color.RED;
		panel.applyTo(data);
		assertEquals(Color.RED, data.color);
		assertTrue(data.colorEnabled);
		assertTrue(data.getRecord(1).options.enabled);
		panel.saveSettings();

		ColorOptionsPanel again = new ColorOptionsPanel("Colour");
		again.loadSettings(settings);
		assertEquals(Color.RED, again.color);
		assertTrue(again.showCheckBox.isSelected());
		// The box was saved as on, so one click turns it off, and applying then clears every
		// record's enabled flag.
		again.enableCheckBox.doClick(); // off
		again.applyTo(data);
		assertFalse(data.getRecord(0).options.enabled);
	}
}
