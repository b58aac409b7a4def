import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

// LayerSourcePanel: the chosen grid of the inversion model (base, a step, a step difference or the
// model at a value) is shown in its map view.
class LayerSourcePanelTest {

	static Calculator grid(float value) {
		Calculator c = new Calculator(3, 3, 0, 0, 10, 10);
		for (float[] row : c.getCells())
			java.util.Arrays.fill(row, value);
		return c;
	}

	@Test
	void theChosenGridIsShown() {
		FwiModel model = new FwiModel(grid(1000), 1, 1);
		model.addStep(grid(1100));
		model.addStep(grid(1300));
		model.addStep(grid(1400));
		AppContext2.getInstance().setModel(model);
		LayerSourcePanel panel = new LayerSourcePanel(null, true);
		// The base model is not among the steps.
		assertEquals(3, panel.valueCombo.getItemCount()); // steps 1, 2, 3
		DisplayModel display = panel.mapView.getModel();
		assertEquals(1, display.getLayers().size()); // the base model
		panel.sourceCombo.setSelectedIndex(2); // difference of step 2
		panel.valueCombo.setSelectedIndex(1);
		// The difference of step 2 is 1300 - 1100 = 200.
		assertEquals(200f, model.getStepDifference(1).getCells()[0][0]);
		// The chosen grid replaces the shown layer instead of being added.
		assertEquals(1, display.getLayers().size());
		// Halfway between step 1 (1100) and step 2 (1300) the value is 1200.
		assertEquals(1200f, model.getCalculatorAt(1.5f).getCells()[2][2], 1e-3);
		assertEquals(LayerType.Basemap, display.getLayerSettings().getType());
	}

	@Test
	void overlaysAreAddedWhenTicked() {
		AppContext2.getInstance().setModel(new FwiModel(grid(5), 1, 1));
		LayerSourcePanel panel = new LayerSourcePanel(null, false);
		panel.labelCheck.setSelected(true);
		panel.outlineCheck.setSelected(true);
		panel.applyButton.doClick();
		// The base grid is shown with the label and outline layers.
		assertEquals(3, panel.mapView.getModel().getLayers().size());
	}
}
