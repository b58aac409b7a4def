import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

// VelocityPanel: Apply fills the project grid with the calibration's time at each node for the
// velocity entered, and shows it with the two overlays.
class VelocityPanelTest {

	@Test
	void applyFillsTheGrid() {
		Calculator grid = new Calculator(3, 3, 0, 0, 100, 100);
		AppContext2.getInstance().setGrid(grid);
		VelocityPanel panel = new VelocityPanel(new Calibration(), VelocityMode.Velocity);
		panel.speedField.setText("2000");
		panel.applyButton.doClick();
		double x = grid.getCellX(2, 1), y = grid.getCellY(2, 1);
		// The expected time is 1000 times the node's distance from (0, 0), divided by the
		// velocity.
		assertEquals(1000 * Math.hypot(x, y) / 2000, grid.getCells()[2][1], 1e-3);
		// The three layers are the grid plus the two overlays.
		assertEquals(3, panel.mapPanel.getModel().getLayers().size());
	}

	@Test
	void theCalibratedModeAddsTheCurveAndBadInputFallsBack() {
		Calculator grid = new Calculator(3, 3, 0, 0, 100, 100);
		AppContext2.getInstance().setGrid(grid);
		Calibration calibration = new Calibration();
		calibration.useCurve = true;
		calibration.curve.a = 5;
		VelocityPanel panel = new VelocityPanel(calibration, VelocityMode.Calibrated);
		panel.speedField.setText("fast"); // not a number: 1000
		panel.applyButton.doClick();
		// Cell [0][0] has its centre at (50, 50): 1000 * 70.71 / 1000 + curve a 5 = 75.71.
		assertEquals(1000 * Math.hypot(50, 50) / 1000 + 5, grid.getCells()[0][0], 1e-3);
	}
}
