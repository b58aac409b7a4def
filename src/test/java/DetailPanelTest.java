/*
 * Checks both directions between DetailPanel's row editors and the model's config settings.
 * refresh() creates any setting that is missing and fills the editors from the settings. open()
 * writes the edited offset, scale, enabled flag and type back into the settings. onChange re-reads
 * a setting changed behind the panel. Offsets are shown 1-based in the editors and stored 0-based.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

// DetailPanel: the header-field page binds its row editors to the model's settings and copies them back.
class DetailPanelTest {

	@Test
	void refreshBindsTheRowsAndOpenCopiesThemBack() {
		DataModel model = new DataModel();
		DetailPanel panel = new DetailPanel(DataModel.KEY, model);
		assertFalse(model.config.hasSetting(DataModel.KEY, "Count"));
		panel.refresh();
		ColumnHeader count = model.config.findSetting(DataModel.KEY, "Count"); // created when missing
		assertNotNull(count);
		assertFalse(panel.totalRow.enabledBox.isSelected());
		assertEquals("109", panel.startRow.nameField.getText());

		panel.startRow.nameField.setText("115");
		panel.startRow.scaleField.setText("0.001");
		panel.totalRow.enabledBox.setSelected(true);
		panel.headerRow.typeCombo.setSelectedIndex(0); // Short
		panel.open();
		ColumnHeader start = model.config.findSetting(DataModel.KEY, "Start");
		// The text "115" is stored as index 114: the editor is one above the stored value.
		assertEquals(114, start.index);
		assertEquals(0.001, start.scale, 1e-12);
		assertTrue(count.enabled);
		assertEquals(DataType.Short, model.config.findSetting(DataModel.KEY, "Trace").type);
	}

	@Test
	void aModelChangeReachesTheEditors() {
		DataModel model = new DataModel();
		DetailPanel panel = new DetailPanel(DataModel.KEY, model);
		panel.refresh();
		model.config.findSetting(DataModel.KEY, "Y").index = 19;
		panel.onChange(model, null);
		// The reverse of the offset rule: stored index 19 is shown as "20".
		assertEquals("20", panel.secondRow.nameField.getText());
		assertNotNull(panel.getHandler());
	}
}
