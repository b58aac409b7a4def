/*
 * Drives BoundsPanel through its check box, text fields and reset button, and checks the range
 * model and how often its sink is called. It also checks that the panel from ColorRangePanel
 * writes the typed range into the display's colour range.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

// BoundsPanel: a typed range goes onto its range model and to its sink; Reset goes back.
class BoundsPanelTest {

	/**
	 * A sink that only counts accept calls, so the test can tell how many changes the panel
	 * reported.
	 */
	static class CountingSink implements Sink {
		int calls;

		@Override
		public void accept(Object object) {
			calls++;
		}
	}

	@Test
	void enteredRangeIsSetAndTheSinkHearsIt() {
		CountingSink sink = new CountingSink();
		BoundsPanel panel = new BoundsPanel(sink);
		panel.getModel().setResetRange(0, 100);
		panel.getModel().reset();
		panel.onItemAdded(null);
		// onItemAdded copies the model's range into the fields. The trim and regex strip a
		// trailing ".0", so both "0" and "0.0" match.
		assertEquals("0", panel.lowerField.getText().trim().replaceAll("\\.0+$", ""));
		// The fields start disabled, and one click on the check is expected to enable them and
		// make the model active.
		panel.enableCheck.doClick();
		assertTrue(panel.lowerField.isEnabled());
		assertTrue(panel.getModel().active);
		panel.lowerField.setText("10");
		panel.upperField.setText("20");
		// postActionEvent fires the upper field's action listeners as Enter would, and both typed
		// bounds are committed with a single sink call.
		panel.upperField.postActionEvent();
		assertEquals(10, panel.getModel().getMin());
		assertEquals(20, panel.getModel().getMax());
		assertEquals(1, sink.calls);
		// Reset restores the reset range 0..100 and counts as the sink's second call.
		panel.button.doClick(); // reset
		assertEquals(100, panel.getModel().getMax());
		assertEquals(2, sink.calls);
	}

	@Test
	void theMapColourRangeFollowsThePanel() {
		DisplayModel display = new DisplayModel(true);
		display.getColors().setRange(0, 50);
		// The display's colour range starts at 0..50, and the typed 5..9 must replace it.
		ColorRangePanel owner = new ColorRangePanel(display);
		BoundsPanel panel = owner.getBoundsPanel();
		panel.enableCheck.doClick();
		panel.lowerField.setText("5");
		panel.upperField.setText("9");
		panel.upperField.postActionEvent();
		assertEquals(5, display.getColors().getMin());
		assertEquals(9, display.getColors().getMax());
	}
}
