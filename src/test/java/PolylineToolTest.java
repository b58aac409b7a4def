/*
 * Drives PolylineTool with synthetic mouse events on a test display model: single clicks add
 * points, moving the mouse draws a yellow line to the pointer, and a double click publishes the
 * points to listeners and resets the count.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.event.MouseEvent;

import org.junit.jupiter.api.Test;

class PolylineToolTest {

	@Test
	void clicksThenADoubleClickPublishThePoints() {
		DisplayModel model = ViewTestUtil.model();
		PolylineTool tool = new PolylineTool();
		int[] fired = { 0 };
		tool.addListener((source, arg) -> fired[0]++);
		model.setTool(tool);
		ViewTestUtil.mouse(model, MouseEventType.MousePressed, 20, 180, MouseEvent.BUTTON1, 1);
		ViewTestUtil.mouse(model, MouseEventType.MousePressed, 140, 100, MouseEvent.BUTTON1, 1);
		ViewTestUtil.mouse(model, MouseEventType.MouseMoved, 190, 60, MouseEvent.NOBUTTON, 0);
		assertTrue(ViewTestUtil.count(ViewTestUtil.paint(model), Color.YELLOW) > 0, "the polyline follows the mouse");
		ViewTestUtil.mouse(model, MouseEventType.MousePressed, 260, 20, MouseEvent.BUTTON1, 1);
		assertEquals(0, fired[0]);
		// The press repeated at the same spot with a click count of 2 ends the line, so the
		// listener fires once and three visible points remain.
		ViewTestUtil.mouse(model, MouseEventType.MousePressed, 260, 20, MouseEvent.BUTTON1, 2);
		assertEquals(1, fired[0]);
		assertEquals(3, tool.visibleCount);
		// The stored points are world coordinates: screen x 20, 140 and 260 become 10, 70 and 130,
		// and screen y 20 becomes 90.
		assertEquals(10, tool.xPoints[0], 1e-4);
		assertEquals(70, tool.xPoints[1], 1e-4);
		assertEquals(130, tool.xPoints[2], 1e-4);
		assertEquals(90, tool.yPoints[2], 1e-4);
		assertEquals(0, tool.pointCount);
	}

	@Test
	void aDoubleClickWithoutPointsPublishesNothing() {
		DisplayModel model = ViewTestUtil.model();
		PolylineTool tool = new PolylineTool();
		int[] fired = { 0 };
		tool.addListener((source, arg) -> fired[0]++);
		model.setTool(tool);
		ViewTestUtil.mouse(model, MouseEventType.MousePressed, 20, 180, MouseEvent.BUTTON1, 2);
		assertEquals(0, fired[0]);
		assertEquals(0, tool.visibleCount);
	}
}
