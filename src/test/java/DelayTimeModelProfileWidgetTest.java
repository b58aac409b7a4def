/*
 * Drives the profile widget without a mouse: each drag fills the pick tool's world start and end
 * points and calls onChange, as a finished line would. Each line adds one GridItem to
 * profileView.models and places it on the viewer's layers. The widget then hands the pick tool
 * back, so the next line can be drawn. The first test covers depth mode and time mode and the cap
 * read from valueField. The second lays the widget out in a frame and paints its first profile
 * panel before and after a line.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class DelayTimeModelProfileWidgetTest {
	/**
	 * Clears tapped before notifying the widget, so every call counts as a drawn line from (x1,
	 * y1) to (x2, y2).
	 */
	static void drag(DelayTimeModelProfileWidget w, double x1, double y1, double x2, double y2) {
		w.pickTool.startWorldX = x1;
		w.pickTool.startWorldY = y1;
		w.pickTool.endWorldX = x2;
		w.pickTool.endWorldY = y2;
		w.pickTool.tapped = false;
		w.onChange(w.pickTool, null);
	}

	@Test
	void eachLineDrawnPlotsTheNextProfile() {
		DelayTimeModelProfileWidget w = new DelayTimeModelProfileWidget();
		Calculator grid = AppContext2.getInstance().getGrid();
		double x0 = grid.originX, y0 = grid.originY;
		w.valueField.setText("100");
		drag(w, x0, y0, x0 + 1000, y0);
		GridItem first = w.profileView.models.get(0);
		// A 1000-unit line yields 101 profile values; the first is the grid's first cell, capped
		// at the typed 100.
		assertEquals(101, first.profile.length);
		assertEquals(Math.min(100, grid.getCells()[0][0]), first.profile[0], 1e-6);
		assertTrue(first.depth);
		assertEquals(1, w.currentIndex);
		assertTrue(w.viewer.getModel().getLayers().contains(first));
		assertSame(w.pickTool, w.viewer.getModel().tool); // the next line can be drawn

		w.timeRadio.setSelected(true);
		// "oops" is not a number, yet the second profile's maxValue is still 100, the last value
		// that parsed.
		w.valueField.setText("oops");
		drag(w, x0, y0, x0, y0 + 500);
		GridItem second = w.profileView.models.get(1);
		assertFalse(second.depth);
		assertEquals(100, second.maxValue);
		assertEquals(500, second.endY - second.startY, 1e-9);
	}

	@Test
	void aComputedProfileIsFittedInItsPanel() {
		DelayTimeModelProfileWidget w = new DelayTimeModelProfileWidget();
		javax.swing.JFrame frame = new javax.swing.JFrame();
		frame.add(w);
		// addNotify makes the frame displayable without showing it, so validate() can give the
		// widget and its panels real sizes.
		frame.addNotify();
		frame.setSize(600, 450);
		frame.validate();
		w.profileView.layoutPanels(); // as its resize listener does
		DisplayModel panel = w.profileView.panels.get(0).getModel();
		assertTrue(panel.getWidth() > 0 && panel.getHeight() > 0);
		java.awt.Graphics g = new java.awt.image.BufferedImage(600, 420, java.awt.image.BufferedImage.TYPE_INT_RGB).getGraphics();
		panel.paint(g); // the first paint, before any line
		Calculator grid = AppContext2.getInstance().getGrid();
		drag(w, grid.originX, grid.originY, grid.originX + 1000, grid.originY);
		panel.paint(g);
		assertTrue(panel.getTransform().getZoomUpper() >= 1000);
		// The vertical range reaches down to at least the negated maxValue, so the whole profile
		// fits below zero.
		assertTrue(panel.getTransform().getZoomEnd() <= -w.profileView.models.get(0).maxValue);
		frame.dispose();
	}
}
