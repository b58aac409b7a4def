/*
 * Checks a 2×3 value grid placed at origin 10,10 with 10-unit cells. It is painted in the display
 * model's colour scale, which refresh fits to the values 0..5, and it reports its extents and
 * value range. An empty grid is refused.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class ColoredGridLayerTest {

	@Test
	void theViewPaintsTheCellsInTheColourScaleOfTheirValues() throws Exception {
		ColoredGridLayer layer = new ColoredGridLayer(new float[][] { { 0, 1, 2 }, { 3, 4, 5 } });
		layer.setOrigin(10, 10);
		layer.setScale(10, 10);
		DisplayModel model = new DisplayModel(true);
		model.addLayer(layer, 0);
		model.refresh();
		assertEquals(0, model.getColors().rangeMin, 1e-9);
		assertEquals(5, model.getColors().rangeMax, 1e-9);
		BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
		model.paintLayers(image.createGraphics(), 200, 200);
		ViewTransform t = model.getTransform();
		// The outer array runs along x and the inner along y, so world point 20,30 is outer index
		// 1, inner index 2, which holds 5, the top of the scale.
		assertEquals(Color.blue.getRGB(), image.getRGB(t.toScreenX(10), t.toScreenY(10)), "value 0");
		assertEquals(Color.red.getRGB(), image.getRGB(t.toScreenX(20), t.toScreenY(30)), "value 5");
	}

	@Test
	void extentsAndValueRange() throws Exception {
		ColoredGridLayer layer = new ColoredGridLayer(new float[][] { { 0, 1, 2 }, { 3, 4, 5 } });
		layer.setOrigin(10, 10);
		layer.setScale(10, 10);
		AxisRange x = new AxisRange(), y = new AxisRange(), v = new AxisRange();
		layer.writeSeries(x, y, 0);
		layer.writeSummary(v, 0);
		// Cell centres are origin plus index times 10, and extents reach half a cell beyond them.
		// For x that gives centres 10 and 20, so 5..25; for y it gives 10, 20 and 30, so 5..35.
		assertEquals(5, x.getMin(), 1e-9);
		assertEquals(25, x.getMax(), 1e-9);
		assertEquals(5, y.getMin(), 1e-9);
		assertEquals(35, y.getMax(), 1e-9);
		assertEquals(0, v.getMin(), 1e-9);
		assertEquals(5, v.getMax(), 1e-9);
	}

	@Test
	void anEmptyGridIsRefused() {
		assertThrows(Exception.class, () -> new ColoredGridLayer(new float[0][0]));
	}
}
