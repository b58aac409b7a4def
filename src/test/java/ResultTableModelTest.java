import static org.junit.jupiter.api.Assertions.*;

import javax.swing.JTable;

import org.junit.jupiter.api.Test;

// ResultTableModel: a read-only table of rows of three numbers and their item count.
class ResultTableModelTest {

	@Test
	void showsTheCountsPerRow() {
		ResultTableModel model = new ResultTableModel(new ReportOwner(null, "points", Parameters.values()[0]));
		ResultRow2 row = new ResultRow2();
		row.first = 1;
		row.second = 2;
		row.third = 3;
		for (int i = 0; i < 4; i++)
			row.items.add(i);
		model.rows.add(row);
		JTable table = new JTable(model);
		assertEquals(1, table.getRowCount());
		// Column 3 is the item count, 4 here; the counts come back as text.
		assertEquals("4", model.getValueAt(0, 3));
		assertEquals("2", model.getValueAt(0, 1));
		assertEquals("Items", model.getColumnName(3));
		// Every cell is read-only, including the numbers.
		assertFalse(model.isCellEditable(0, 0));
		assertEquals("", model.getValueAt(5, 0)); // no such row: logged, the fallback text
	}
}
