/*
 * Checks that a TomoEikonal3DWidget's surface panel fills its index combo from the registered
 * eikonal model and starts with one basemap layer. It also checks that running with the overlay
 * box ticked adds a second layer, and it tests the model's section and level slicing directly.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

// SurfaceLayerPanel in its TomoEikonal3DWidget: the chosen map or section of the current eikonal
// model is shown as the view's basemap.
class SurfaceLayerPanelTest {

	@Test
	void theChosenSliceIsShown() {
		// A grid of 4 rows by 3 columns with 5 levels starting at 0 and spaced 50; each cell holds
		// 1000 + 100 * level + row, so any value names its level and row.
		EikonalModel model = new EikonalModel(new Calculator(4, 3, 0, 0, 100, 100), 5, 0, 50);
		for (int l = 0; l < 5; l++)
			for (int r = 0; r < 4; r++)
				for (int c = 0; c < 3; c++)
					model.setValue(l, r, c, 1000 + 100 * l + r);
		AppContext2.getInstance().addEikonalModel(model);
		TomoEikonal3DWidget widget = new TomoEikonal3DWidget();
		SurfaceLayerPanel panel = widget.getSurface();
		assertEquals(5, panel.indexCombo.getItemCount());
		assertEquals("50.0", panel.indexCombo.getItemAt(1));
		DisplayModel display = panel.viewPanel.getModel();
		assertEquals(1, display.getLayers().size());
		assertEquals(LayerType.Basemap, display.getLayerSettings().getType());

		panel.sourceCombo.setSelectedIndex(1);
		panel.indexCombo.setSelectedIndex(2);
		Calculator section = model.createFirstSlice(2);
		assertEquals(3, section.getRowCount());
		// Section 2 has 3 rows, and its cell [0][4] is level 4 of row 2: 1000 + 400 + 2 = 1402.
		assertEquals(1402f, section.getCells()[0][4]);
		// Depth 125 lies halfway between level 2 (1200 at depth 100) and level 3 (1300 at depth
		// 150), so 1250 is expected.
		assertEquals(1250f, model.createLevel(125).getCells()[0][0], 1e-3);

		panel.overlayOneBox.setSelected(true);
		panel.runButton.doClick();
		assertEquals(2, display.getLayers().size());
	}
}
