/*
 * Checks how the horizontal RangeScrollBar shows a data window. The bar value marks the window's
 * start and the visible amount its width, counted left to right. Moving the bar reports the new
 * window to its listener, and in ViewPanel2 it pans the view transform. A window that covers the
 * whole range disables the bar.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Adjustable;

import org.junit.jupiter.api.Test;

class RangeScrollBarTest {

	@Test
	void theBarShowsTheWindowAndAMovePansTheView() {
		ViewPanel2 view = new ViewPanel2(false);
		ViewTransform t = view.getModel().getTransform();
		t.setSize(200, 200);
		t.fit(0, 100, 0, 100);
		t.zoom(5, 0, 0);
		view.updateScrollBars();
		RangeScrollBar bar = view.horizontalBar;
		assertTrue(bar.isEnabled());
		assertEquals(0, bar.getValue());
		// Zoom 5 on 0..100 leaves a window 20 units wide, shown as a visible amount of 2000.
		assertEquals(2000, bar.getVisibleAmount());
		bar.setValue(5000);
		// The value 5000 moves the left edge to 50; the 20-unit width puts the upper edge at 70.
		assertEquals(50, t.getZoomLeft(), 1e-6);
		assertEquals(70, t.getZoomUpper(), 1e-6);
	}

	@Test
	void setRangeMapsTheWindowAndADragReportsIt() {
		double[] got = new double[2];
		RangeScrollBar bar = new RangeScrollBar(Adjustable.HORIZONTAL, (s, o, start, end) -> {
			got[0] = start;
			got[1] = end;
		});
		bar.setRange(0, 100, 20, 40);
		assertEquals(2000, bar.getValue());
		assertEquals(2000, bar.getVisibleAmount());
		bar.setValue(5000);
		assertEquals(50, got[0], 1e-9);
		assertEquals(70, got[1], 1e-9);
		bar.setRange(0, 100, 0, 100);
		// When the window equals the full range, the bar is disabled.
		assertFalse(bar.isEnabled(), "the whole range needs no scrolling");
	}
}
