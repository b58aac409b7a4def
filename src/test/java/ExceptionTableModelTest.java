/*
 * Builds the model from an exception created inside the test, so row 0 is this test method's own
 * frame. Checks the row count against the stack trace, the four column names, the class and method
 * cells, and an out-of-range row.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

// ExceptionTableModel: an exception's stack frames as table rows.
class ExceptionTableModelTest {

	@Test
	void rowsAreTheStackFrames() {
		Exception e = new Exception("x");
		ExceptionTableModel m = new ExceptionTableModel(e);
		assertEquals(e.getStackTrace().length, m.getRowCount());
		assertEquals(4, m.getColumnCount());
		assertEquals("rowsAreTheStackFrames", m.getValueAt(0, 3));
		assertEquals("ExceptionTableModelTest", m.getValueAt(0, 0));
		assertEquals("Class", m.getColumnName(0));
		assertEquals("File", m.getColumnName(1));
		assertEquals("Line", m.getColumnName(2));
		assertEquals("Method", m.getColumnName(3));
		// Row -1 gives an empty string instead of throwing.
		assertEquals("", m.getValueAt(-1, 0));
		assertNotNull(m.timestamp);
	}
}
