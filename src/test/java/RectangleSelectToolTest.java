/*
 * Sends right-button mouse events through ViewTestUtil to a DisplayModel whose tool is
 * RectangleSelectTool. A drag paints the box, and on release the tool's listener has been called
 * twice and the tool holds the end pixel and the real corners of the box. The second test checks
 * that a drag from (50, 50) to (53, 80) counts as a click.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.MouseEvent;

import org.junit.jupiter.api.Test;

class RectangleSelectToolTest {

	@Test
	void aRightDragSelectsARectangle() {
		DisplayModel model = ViewTestUtil.model();
		RectangleSelectTool tool = new RectangleSelectTool();
		int[] fired = { 0 };
		tool.addListener((source, arg) -> fired[0]++);
		model.setTool(tool);
		ViewTestUtil.mouse(model, MouseEventType.MousePressed, 20, 20, MouseEvent.BUTTON3, 1);
		ViewTestUtil.mouse(model, MouseEventType.MouseDragged, 100, 120, MouseEvent.BUTTON3, 0);
		// The drag spans 80 by 100 pixels, so more than 8000 non-white pixels in the 200 by 200
		// paint show the box.
		assertTrue(ViewTestUtil.count(ViewTestUtil.paint(model), java.awt.Color.white) < 200 * 200 - 80 * 100,
				"the box is painted while dragging");
		ViewTestUtil.mouse(model, MouseEventType.MouseReleased, 100, 120, MouseEvent.BUTTON3, 1);
		assertEquals(2, fired[0]);
		assertFalse(tool.wasClick);
		assertEquals(100, tool.endX);
		// Here real x is the pixel x halved and real y is 100 minus half the pixel y: 20 gives 10
		// and 90, and (100, 120) gives 50 and 40.
		assertEquals(10, tool.startRealX, 1e-9);
		assertEquals(90, tool.startRealY, 1e-9);
		assertEquals(50, tool.endRealX, 1e-9);
		assertEquals(40, tool.endRealY, 1e-9);
	}

	@Test
	void aShortDragIsAClick() {
		DisplayModel model = ViewTestUtil.model();
		RectangleSelectTool tool = new RectangleSelectTool();
		model.setTool(tool);
		ViewTestUtil.drag(model, 50, 50, 53, 80, MouseEvent.BUTTON3);
		assertTrue(tool.wasClick);
	}
}
