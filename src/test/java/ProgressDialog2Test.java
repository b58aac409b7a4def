/*
 * Starts ProgressDialog2 on the event thread with an OutlierRejector, polls until the wild value
 * in row 8 turns into -9999, then waits for the dialog to dispose itself. Both loops give up after
 * ten seconds.
 */
import static org.junit.jupiter.api.Assertions.*;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

// ProgressDialog2 runs an accumulator over the current data table and closes; here OutlierRejector
// cleans a column with one wild value.
class ProgressDialog2Test {

	@Test
	void runsTheAccumulatorOnTheCurrentTable() throws Exception {
		double[][] rows = { { 1 }, { 1 }, { 1 }, { 1 }, { 1 }, { 1 }, { 1 }, { 1 }, { 100 } };
		DataTable2 table = EngineTestData.table(new String[] { "v" }, rows);
		OutlierRejector rejector = new OutlierRejector(table, "v");
		rejector.useDeviationCheck = true;
		ProgressDialog2[] dialog = new ProgressDialog2[1];
		SwingUtilities.invokeLater(() -> dialog[0] = new ProgressDialog2(rejector, "Reject outliers"));
		long end = System.currentTimeMillis() + 10000;
		while (table.getFloat(8, 0) != -9999f && System.currentTimeMillis() < end)
			Thread.sleep(20);
		// The empty invokeAndWait lets pending event-thread work finish before the checks.
		SwingUtilities.invokeAndWait(() -> { });
		assertEquals(-9999f, table.getFloat(8, 0));
		assertEquals(1, rejector.rejectedCount);
		assertEquals(1f, table.getFloat(0, 0));
		while (dialog[0] == null || dialog[0].isDisplayable())
			if (System.currentTimeMillis() > end) fail("dialog still open"); else Thread.sleep(20);
	}
}
