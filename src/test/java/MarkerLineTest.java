/*
 * Tests MarkerLine as a display layer. A visible line is painted in yellow with a green end
 * marker. isVisible(0) is true before painting and false after it. writeSeries widens the axis
 * ranges to the line's ends only when the line is visible.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;

import org.junit.jupiter.api.Test;

class MarkerLineTest {

	@Test
	void aVisibleLineIsDrawnWithItsMarkersAndWidensTheRanges() {
		MarkerLine line = new MarkerLine();
		line.startX = 10;
		line.startY = 10;
		line.endX = 90;
		line.endY = 90;
		line.visible = true;
		// Puts the line on layer 1.
		line.layer = 1;
		DisplayModel model = ViewTestUtil.model();
		model.addLayer(line, 0);
		model.fitted = true;
		assertTrue(line.isVisible(0));
		java.awt.image.BufferedImage image = ViewTestUtil.paint(model);
		assertTrue(ViewTestUtil.count(image, Color.YELLOW) > 50);
		assertTrue(ViewTestUtil.count(image, Color.GREEN) > 10, "the end marker");
		// Once painted, isVisible(0) turns false.
		assertFalse(line.isVisible(0), "drawn: no redraw asked");
		AxisRange x = new AxisRange(), y = new AxisRange();
		line.writeSeries(x, y, 0);
		// The ranges now cover the endpoints, from 10 up to 90.
		assertEquals(10, x.getMin(), 1e-9);
		assertEquals(90, y.getMax(), 1e-9);
	}

	@Test
	void anInvisibleLineIsNeitherDrawnNorCounted() {
		MarkerLine line = new MarkerLine();
		// visible keeps its default here; the end point is set, yet nothing is painted and the x
		// range stays empty.
		line.endX = 90;
		DisplayModel model = ViewTestUtil.model();
		model.addLayer(line, 0);
		model.fitted = true;
		assertEquals(0, ViewTestUtil.count(ViewTestUtil.paint(model), Color.YELLOW));
		AxisRange x = new AxisRange(), y = new AxisRange();
		line.writeSeries(x, y, 0);
		assertTrue(x.isEmpty());
	}
}
