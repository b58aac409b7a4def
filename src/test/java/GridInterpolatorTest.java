/*
 * Checks GridInterpolator on three points with values 1, 2 and 3. buildGridAuto makes a 13 by 13
 * grid whose estimates match the values at the points and stay within their range. Painting
 * through a DisplayModel colours the lowest area blue, and a single point gives no grid.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;

import org.junit.jupiter.api.Test;

class GridInterpolatorTest {

	@Test
	void theGridOfEstimatesIsBuiltAndPainted() {
		GridInterpolator layer = new GridInterpolator();
		// The points are (0,0) with value 1, (100,0) with 2, and (0,100) with 3.
		layer.setPoints(new double[] { 0, 100, 0 }, new double[] { 0, 0, 100 }, new double[] { 1, 2, 3 });
		layer.buildGridAuto(10, 10);
		assertEquals(13, layer.grid.length);
		assertEquals(13, layer.grid[0].length);
		assertEquals(1, layer.interpolate(0, 0), 0.01);
		assertEquals(3, layer.interpolate(0, 100), 0.01);
		AxisRange values = new AxisRange();
		layer.writeSummary(values, 0);
		assertTrue(values.getMin() >= 1 && values.getMax() <= 3);
		// The layer is added at index 0, and refresh runs before painting into a 200 by 200 image.
		DisplayModel model = new DisplayModel(true);
		model.addLayer(layer, 0);
		model.refresh();
		java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(200, 200, java.awt.image.BufferedImage.TYPE_INT_RGB);
		model.paintLayers(image.createGraphics(), 200, 200);
		ViewTransform t = model.getTransform();
		assertEquals(Color.blue.getRGB(), image.getRGB(t.toScreenX(2), t.toScreenY(2)), "lowest estimate near the value 1");
	}

	@Test
	void oneObservationGivesNoGrid() {
		GridInterpolator layer = new GridInterpolator();
		layer.setPoints(new double[] { 5 }, new double[] { 5 }, new double[] { 1 });
		layer.buildGridAuto(10, 10);
		// With one observation the grid stays null.
		assertNull(layer.grid);
	}
}
