/*
 * Checks how RangeScrollBar2 turns a data window into an integer bar value and back. In the
 * default direction the bar counts down from the top of the data, and with direction Inverted it
 * counts up from the bottom. Moving the bar reports the new window to its listener, and for the
 * vertical bar of ViewPanel2 it pans the view transform.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Adjustable;

import org.junit.jupiter.api.Test;

class RangeScrollBar2Test {

	@Test
	void theVerticalBarOfAViewPansUpAndDown() {
		ViewPanel2 view = new ViewPanel2(false);
		ViewTransform t = view.getModel().getTransform();
		t.setSize(200, 200);
		t.fit(0, 100, 0, 100);
		t.zoom(5, 0, 0);
		view.updateScrollBars();
		RangeScrollBar2 bar = view.verticalBar;
		assertEquals(0, bar.getValue(), "the top of the data is at the top of the bar");
		bar.setValue(8000);
		// Zoom 5 on 0..100 shows a window 20 wide, and the value 8000 puts it at the bottom, so
		// the window runs from 20 at its start down to 0.
		assertEquals(20, t.getZoomStart(), 1e-6);
		assertEquals(0, t.getZoomEnd(), 1e-6);
	}

	@Test
	void setRangeThenADragReportsTheWindow() {
		double[] got = new double[2];
		RangeScrollBar2 bar = new RangeScrollBar2(Adjustable.VERTICAL, (s, o, start, end) -> {
			got[0] = start;
			got[1] = end;
		});
		bar.setRange(0, 100, 20, 40);
		// Counting from the top, the window 20..40 of 0..100 begins 60 data units down, giving the
		// value 6000.
		assertEquals(6000, bar.getValue());
		bar.setValue(7000);
		// The value 7000 covers the same 2000-step width, 70 to 90 units from the top, which is
		// the data 30 down to 10.
		assertEquals(10, got[0], 1e-9);
		assertEquals(30, got[1], 1e-9);
		bar.direction = LayerType.Inverted;
		bar.setRange(0, 100, 20, 40);
		// Inverted counts from the bottom, so 20 maps to 2000 and the value 3000 maps back to
		// 30..50.
		assertEquals(2000, bar.getValue());
		bar.setValue(3000);
		assertEquals(30, got[0], 1e-9);
		assertEquals(50, got[1], 1e-9);
	}
}
