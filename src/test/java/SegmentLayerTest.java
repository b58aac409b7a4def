/*
 * Adds two segments to a SegmentLayer and checks three things: they widen the x and y AxisRange
 * filled by writeSeries, painting through a DisplayModel colours the pixel under a segment, and
 * clear leaves nothing for the ranges.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class SegmentLayerTest {

	@Test
	void addedSegmentsArePaintedAndWidenTheRanges() {
		SegmentLayer layer = new SegmentLayer();
		layer.addSegment(0, 0, 10, 10);
		layer.addSegment(20, 5, 30, 5);
		AxisRange x = new AxisRange(), y = new AxisRange();
		layer.writeSeries(x, y, 0);
		// x spans 0 to 30 across both segments, and y reaches 10 from the first one.
		assertEquals(0, x.getMin(), 1e-9);
		assertEquals(30, x.getMax(), 1e-9);
		assertEquals(10, y.getMax(), 1e-9);
		DisplayModel model = new DisplayModel(true);
		model.addLayer(layer, 0);
		java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(200, 200, java.awt.image.BufferedImage.TYPE_INT_RGB);
		model.paintLayers(image.createGraphics(), 200, 200);
		ViewTransform t = model.getTransform();
		// The point (5, 5) lies on the segment from (0, 0) to (10, 10) and is mapped to pixels by
		// the model's own transform.
		int rgb = image.getRGB(t.toScreenX(5), t.toScreenY(5));
		assertEquals(128, (rgb >> 16) & 0xff, "translucent red on black");
		layer.clear();
		// Reset first, so isEmpty only sees what writeSeries adds after clear.
		x.reset();
		layer.writeSeries(x, y, 0);
		assertTrue(x.isEmpty());
	}
}
