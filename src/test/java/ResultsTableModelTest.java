/*
 * Edits one row through setValueAt with text: a number is stored in the count, a negative number
 * becomes 0, text that is not a number keeps the old value, and the label column ignores edits.
 * matchesToken accepts "TOTAL".
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

// ResultsTableModel: a label and five editable counts, parsed and clamped at 0.
class ResultsTableModelTest {

	@Test
	void editsCounts() {
		ResultsTableModel model = new ResultsTableModel();
		model.rows.add(new ResultRow("x"));
		model.setValueAt("5", 0, 2);
		assertEquals(5, model.rows.get(0).second);
		assertEquals("5", model.getValueAt(0, 2));
		// Column 5 holds the fifth count; -3 is clamped to 0.
		model.setValueAt("-3", 0, 5);
		assertEquals(0, model.rows.get(0).fifth);
		model.setValueAt("abc", 0, 2);
		assertEquals(5, model.rows.get(0).second);
		model.setValueAt("7", 0, 0);
		assertEquals("x", model.getValueAt(0, 0));
		assertFalse(model.isCellEditable(0, 0));
		assertEquals("Name", model.getColumnName(0));
		assertTrue(model.matchesToken("TOTAL"));
	}
}
