/*
 * Puts a DataSet with a numeric X column holding 4, 10 and 7 and a text column into AppContext2.
 * It checks that WidthTablePanel lists only X, describes its span, and gives its two table columns
 * preferred widths of 400 and 800.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

// WidthTablePanel: the column-range table of the current data set.
class WidthTablePanelTest {

	@Test
	void showsEachColumnsRange() {
		DataSet data = new DataSet();
		data.getSchema().addColumn("header", "X", DataType.Double);
		data.getSchema().addColumn("header", "Name", DataType.Text);
		for (double x : new double[] { 4, 10, 7 })
			data.addRecord().getValues().set(0, x);
		AppContext2.getInstance().setDataSet(data);
		WidthTablePanel panel = new WidthTablePanel();
		javax.swing.JTable table = panel.getTable();
		assertEquals(1, table.getRowCount()); // the text column is left out
		assertEquals("X", table.getValueAt(0, 0));
		// X runs from 4 to 10, so its width is 10 - 4 = 6.
		assertTrue(table.getValueAt(0, 1).toString().contains("width 6"));
		assertEquals(400, table.getColumnModel().getColumn(0).getPreferredWidth());
		assertEquals(800, table.getColumnModel().getColumn(1).getPreferredWidth());
	}
}
