import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

// SettingsPanel: edits one header field: 1-based byte, value, type and scalar kind.
class SettingsPanelTest {

	@Test
	void loadShowsAndSaveWritesBack() {
		SettingsPanel panel = new SettingsPanel(null);
		ColumnHeader h = new ColumnHeader();
		h.index = 8;
		h.type = DataType.Int;
		panel.load(h);
		// Index 8 is shown as "9", because the field is 1-based.
		assertEquals("9", panel.nameField.getText());
		assertEquals(1, panel.typeCombo.getSelectedIndex());
		assertEquals(1, panel.coordCombo.getSelectedIndex()); // not a coordinate scalar
		// Typing "999" clamps to byte 237. Read back 0-based, the index is 236.
		panel.nameField.setText("999"); // past byte 237: clamped
		panel.valueField.setText("-100");
		panel.typeCombo.setSelectedIndex(2);
		// Index 0 of coordCombo stores OptionFlag.CoordScalar in byteOrder.
		panel.coordCombo.setSelectedIndex(0);
		panel.save();
		assertEquals(236, h.index);
		assertEquals(-100, h.width);
		assertEquals(DataType.Float, h.type);
		assertEquals(OptionFlag.CoordScalar, h.byteOrder);
	}
}
