/*
 * Tests DragLineTool inside a view model fed with simulated mouse events from ViewTestUtil. A
 * left-button drag draws a magenta line while it lasts and removes it on release. On release the
 * tool holds the world press and end points, the line's length and angle, and has notified its
 * listener. A right-button drag starts no line, and a one-pixel move is treated as a click of zero
 * length.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.event.MouseEvent;

import org.junit.jupiter.api.Test;

class DragLineToolTest {

	@Test
	void dragGivesAngleAndLengthInWorldUnits() {
		DisplayModel model = ViewTestUtil.model();
		DragLineTool tool = new DragLineTool();
		int[] fired = { 0 };
		tool.addListener((source, arg) -> fired[0]++);
		model.setTool(tool);
		ViewTestUtil.mouse(model, MouseEventType.MousePressed, 20, 180, MouseEvent.BUTTON1, 1);
		ViewTestUtil.mouse(model, MouseEventType.MouseDragged, 100, 100, MouseEvent.BUTTON1, 0);
		assertTrue(tool.redraw);
		assertTrue(ViewTestUtil.count(ViewTestUtil.paint(model), Color.MAGENTA) > 0, "the line shows while dragging");
		ViewTestUtil.mouse(model, MouseEventType.MouseReleased, 100, 100, MouseEvent.BUTTON1, 1);
		// Screen (20, 180) maps to world (10, 10) and screen (100, 100) to world (50, 50). dx = dy
		// = 40 gives length sqrt(3200) ≈ 56.57 and angle π/4.
		assertEquals(10, tool.pressWorldX, 1e-9);
		assertEquals(10, tool.pressWorldY, 1e-9);
		assertEquals(50, tool.worldX, 1e-9);
		assertEquals(50, tool.worldY, 1e-9);
		assertEquals(Math.sqrt(3200), tool.length, 1e-9);
		assertEquals(Math.PI / 4, tool.angle, 1e-9);
		// The listener was notified twice over the press, drag and release.
		assertEquals(2, fired[0]);
		assertEquals(0, ViewTestUtil.count(ViewTestUtil.paint(model), Color.MAGENTA), "gone after the release");
	}

	@Test
	void anotherButtonDoesNotStartALine() {
		DisplayModel model = ViewTestUtil.model();
		DragLineTool tool = new DragLineTool();
		model.setTool(tool);
		ViewTestUtil.drag(model, 20, 180, 100, 100, MouseEvent.BUTTON3);
		assertFalse(tool.dragging);
		assertEquals(0, tool.length, 1e-9);
	}

	@Test
	void aClickHasNoLength() {
		DisplayModel model = ViewTestUtil.model();
		DragLineTool tool = new DragLineTool();
		model.setTool(tool);
		// Moving by one pixel in each direction is still a click, so no length is measured.
		ViewTestUtil.drag(model, 20, 180, 21, 181, MouseEvent.BUTTON1);
		assertTrue(tool.isClick);
		assertEquals(0, tool.length, 1e-9);
	}
}
