/*
 * Checks that MouseTrackTool records the pixel and world position of mouse moves only and notifies
 * its listeners of them. A tool marked not interactive receives no events from the model.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.MouseEvent;

import org.junit.jupiter.api.Test;

class MouseTrackToolTest {

	@Test
	void aMoveGivesPixelAndWorldPosition() {
		DisplayModel model = ViewTestUtil.model();
		MouseTrackTool tool = new MouseTrackTool();
		int[] fired = { 0 };
		tool.addListener((source, arg) -> fired[0]++);
		model.setTool(tool);
		ViewTestUtil.mouse(model, MouseEventType.MouseMoved, 10, 20, MouseEvent.NOBUTTON, 0);
		assertEquals(10, tool.mouseX);
		assertEquals(20, tool.mouseY);
		// Pixel (10, 20) maps to world (10 / 2, 100 - 20 / 2) = (5, 90).
		assertEquals(5, tool.worldX, 1e-9);
		assertEquals(90, tool.worldY, 1e-9);
		assertEquals(1, fired[0]);
		ViewTestUtil.mouse(model, MouseEventType.MousePressed, 30, 30, MouseEvent.BUTTON1, 1);
		// A press is ignored, so the position from the move stays.
		assertEquals(10, tool.mouseX, "only moves count");
	}

	@Test
	void aToolThatIsNotInteractiveGetsNoEvents() {
		DisplayModel model = ViewTestUtil.model();
		MouseTrackTool tool = new MouseTrackTool();
		tool.interactive = false;
		model.setTool(tool);
		ViewTestUtil.mouse(model, MouseEventType.MouseMoved, 10, 20, MouseEvent.NOBUTTON, 0);
		// mouseX keeps its initial 0 because the move never reached the tool.
		assertEquals(0, tool.mouseX);
	}
}
