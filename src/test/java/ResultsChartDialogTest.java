/*
 * Works the fixed range of ResultsChartDialog. Ticking the box enables the min and max fields, and
 * Enter in the min field applies both values to the chart data, sets the fixed flag and passes the
 * dialog to the owner's callback. A max below the min is raised above it, and Clear leaves the
 * data empty and not fixed, whether or not the range was fixed.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;

import org.junit.jupiter.api.Test;

class ResultsChartDialogTest {
	@Test
	void fixedRangeTypedWithEnterIsSetAndOwnerHears() {
		ArrayList<Object> heard = new ArrayList<>();
		ResultsChartDialog d = new ResultsChartDialog(heard::add);
		d.fixedRangeBox.doClick();
		assertTrue(d.minField.isEnabled());
		d.minField.setText("0");
		d.maxField.setText("10");
		// postActionEvent stands for pressing Enter in the field.
		d.minField.postActionEvent();
		assertEquals(0, d.getChartData().getMin());
		assertEquals(10, d.getChartData().getMax());
		assertTrue(d.getChartData().isFixedRange());
		assertEquals(d, heard.get(0));
	}

	@Test
	void maxBelowMinIsRaisedAboveIt() {
		ResultsChartDialog d = new ResultsChartDialog(null);
		d.fixedRangeBox.doClick();
		d.minField.setText("5");
		d.maxField.setText("1");
		d.minField.postActionEvent();
		// The max 1 lies below the min 5, so it is raised to 5.01.
		assertEquals(5.01, d.getChartData().getMax(), 1e-9);
	}

	@Test
	void unfixingAndClearResetTheRange() {
		ResultsChartDialog d = new ResultsChartDialog(null);
		d.fixedRangeBox.doClick();
		d.minField.setText("0");
		d.maxField.setText("10");
		d.minField.postActionEvent();
		// The second click unfixes the range before Clear.
		d.fixedRangeBox.doClick();
		d.clearButton.doClick();
		assertTrue(d.getChartData().isEmpty());
	}

	@Test
	void clearWhileFixedGoesBackToTheDataRange() {
		ResultsChartDialog d = new ResultsChartDialog(null);
		d.fixedRangeBox.doClick();
		d.minField.setText("0");
		d.maxField.setText("10");
		d.minField.postActionEvent();
		d.clearButton.doClick();
		assertFalse(d.getChartData().isFixedRange());
		assertTrue(d.getChartData().isEmpty());
	}
}
