/*
 * Drives LineMeasureTool with synthetic mouse events on the test display model. loadColumns takes
 * the x and y columns of one group from a one-record DataSet, and the tool only becomes ready when
 * the group asked for exists. In this view, world x is pixel x / 2 and world y is 100 - pixel y /
 * 2.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.event.MouseEvent;

import org.junit.jupiter.api.Test;

class LineMeasureToolTest {

	/**
	 * One record at world (10, 10), stored under columns x and y of the given group.
	 */
	static DataSet data(String group) {
		DataSet data = new DataSet();
		int x = data.getSchema().addColumn(group, "x", DataType.Double);
		int y = data.getSchema().addColumn(group, "y", DataType.Double);
		Record r = data.addRecord();
		r.getValues().set(x, 10.0);
		r.getValues().set(y, 10.0);
		return data;
	}

	@Test
	void theLineStartsAtTheDataAndFollowsTheMouse() {
		DisplayModel model = ViewTestUtil.model();
		LineMeasureTool tool = new LineMeasureTool();
		tool.loadColumns(data("primary"), "primary");
		assertTrue(tool.ready);
		int[] fired = { 0 };
		tool.addListener((source, arg) -> fired[0]++);
		model.setTool(tool);
		ViewTestUtil.mouse(model, MouseEventType.MousePressed, 100, 100, MouseEvent.BUTTON1, 1);
		ViewTestUtil.mouse(model, MouseEventType.MouseDragged, 120, 100, MouseEvent.BUTTON1, 0);
		// The drag fires one notification, and the release below adds a second.
		assertEquals(1, fired[0]);
		// Dragging to pixel x 120 gives world x 120 / 2 = 60.
		assertEquals(60, tool.endX, 1e-9);
		assertTrue(ViewTestUtil.count(ViewTestUtil.paint(model), Color.BLUE) > 0);
		ViewTestUtil.mouse(model, MouseEventType.MouseReleased, 140, 40, MouseEvent.BUTTON1, 1);
		assertEquals(2, fired[0]);
		assertTrue(tool.finished);
		// The release at pixel (140, 40) maps to world (70, 80).
		assertEquals(70, tool.endX, 1e-9);
		assertEquals(80, tool.endY, 1e-9);
		// The line starts at the data point's x of 10, not at the pressed pixel, which would map
		// to 50.
		assertEquals(10, tool.startX, 1e-9);
	}

	@Test
	void withoutTheColumnsTheToolStaysIdle() {
		DisplayModel model = ViewTestUtil.model();
		LineMeasureTool tool = new LineMeasureTool();
		// The data only has a "primary" group, so asking for "other" leaves the tool not ready,
		// and a full drag never finishes a line.
		tool.loadColumns(data("primary"), "other");
		assertFalse(tool.ready);
		model.setTool(tool);
		ViewTestUtil.drag(model, 100, 100, 140, 40, MouseEvent.BUTTON1);
		assertFalse(tool.finished);
	}
}
