/*
 * Checks LineTool's drag gesture on the test display model. A drag and a release each notify
 * listeners, and the line is painted in magenta. Length and angle are measured in world units. A
 * near-zero move counts as a tap, and removing the tool from the model resets it.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.event.MouseEvent;

import org.junit.jupiter.api.Test;

class LineToolTest {

	@Test
	void dragMeasuresTheLineAndNotifiesOnDragAndRelease() {
		DisplayModel model = ViewTestUtil.model();
		LineTool tool = new LineTool();
		int[] fired = { 0 };
		tool.addListener((source, arg) -> fired[0]++);
		model.setTool(tool);
		ViewTestUtil.mouse(model, MouseEventType.MousePressed, 0, 200, MouseEvent.BUTTON1, 1);
		ViewTestUtil.mouse(model, MouseEventType.MouseDragged, 60, 120, MouseEvent.BUTTON1, 0);
		assertEquals(1, fired[0]);
		assertTrue(ViewTestUtil.count(ViewTestUtil.paint(model), Color.MAGENTA) > 0);
		ViewTestUtil.mouse(model, MouseEventType.MouseReleased, 60, 120, MouseEvent.BUTTON1, 1);
		assertEquals(2, fired[0]);
		// The press at pixel (0, 200) is world (0, 0) and the release at (60, 120) is world (30,
		// 40), so the length is sqrt(30² + 40²) = 50.
		assertEquals(50, tool.length, 1e-9);
		assertEquals(Math.atan2(40, 30), tool.angle, 1e-9);
		assertFalse(tool.dragging);
	}

	@Test
	void aTapGivesNoLineAndResetStopsTheGesture() {
		DisplayModel model = ViewTestUtil.model();
		LineTool tool = new LineTool();
		model.setTool(tool);
		// A move of one pixel across and two down is taken as a tap, and it leaves the length at
		// 0.
		ViewTestUtil.drag(model, 50, 50, 51, 52, MouseEvent.BUTTON1);
		assertTrue(tool.tapped);
		assertEquals(0, tool.length, 1e-9);
		ViewTestUtil.mouse(model, MouseEventType.MousePressed, 0, 200, MouseEvent.BUTTON1, 1);
		// Taking the tool out while the button is still down clears the dragging state.
		model.setTool(null);
		assertFalse(tool.dragging, "taking the tool out resets it");
	}
}
