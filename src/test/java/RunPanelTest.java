/*
 * Adds data sets to the shared AppContext2 and runs RunPanel. The table gets as many rows as the
 * size field asks for, and the change handler hears the run. Selecting a row loads that one data
 * set with the x group "trace", and a size of 5 gives way to the limit, 10 rows.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class RunPanelTest {
	static DataSet set(float... values) {
		DataSet set = new DataSet();
		set.addRecord().getSeries().setValues(values, values.length);
		return set;
	}

	@Test
	void runThenSelectLoadsThatDataSet() {
		AppContext2 context = AppContext2.getInstance();
		// The context is shared by all tests, so rows are counted from the size it had before this
		// test added its sets.
		int first = context.getDataSets().size();
		context.addDataSet(set(1, 2));
		context.addDataSet(set(3, 4, 5));
		RunPanel panel = new RunPanel(true, false);
		int[] fired = new int[1];
		panel.getChangeHandler().addListener((s, a) -> fired[0]++);
		panel.sizeField.setText("50");
		panel.runButton.doClick();
		assertEquals(50, panel.tableModel.getRowCount());
		assertTrue(fired[0] > 0);
		// Row first + 1 is the second set added here, the one with three samples.
		panel.selectionTable.getTable().setRowSelectionInterval(first + 1, first + 1);
		DataSet item = panel.getCurrentItem();
		assertEquals(1, item.size()); // the selected step's data set only, not added to the earlier one
		assertEquals(3, item.getRecord(item.size() - 1).getSeries().getLength());
		assertEquals("trace", item.xGroup);
	}

	@Test
	void sizeOutOfRangeFallsBackToTheLimit() {
		AppContext2.getInstance().addDataSet(set(1));
		RunPanel panel = new RunPanel(false, false);
		// A size of 5 is out of range, so the run uses the limit of 10.
		panel.sizeField.setText("5");
		panel.startRun();
		assertEquals(10, panel.tableModel.getRowCount());
	}
}
