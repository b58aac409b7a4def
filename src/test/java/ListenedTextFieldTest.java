/*
 * Checks that ListenedTextField commits and notifies its SelectionListener on setText and on
 * Enter, and that NumberField keeps its last number when given text that is not a number.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

// ListenedTextField: typing commits the field and tells its listeners; Enter tells them it was selected.
class ListenedTextFieldTest {

	/**
	 * Counted by the listener below; each test gets a new instance, so both counts start at 0.
	 */
	int selected, deselected;

	SelectionListener listener = new SelectionListener() {
		public void notifySelected(ListenedTextField u, boolean byOther) {
			selected++;
		}

		public void notifyDeselected(ListenedTextField u, boolean byOther) {
			deselected++;
		}
	};

	@Test
	void typingCommitsAndNotifies() {
		int[] commits = { 0 };
		// commit is overridden to count calls and mark the field modified.
		ListenedTextField f = new ListenedTextField(DataType.Float) {
			public boolean commit() {
				commits[0]++;
				modified = true;
				return true;
			}
		};
		// A Float field reports Double as its value type.
		assertEquals(DataType.Double, f.valueType);
		f.addListener(listener);
		// setText commits once and sends a deselected notification; postActionEvent then commits
		// again and sends a selected one.
		f.setText("5");
		assertEquals(1, commits[0]);
		assertEquals(1, deselected);
		f.postActionEvent();
		assertEquals(2, commits[0]);
		assertEquals(1, selected);
	}

	@Test
	void aNumberFieldIgnoresTextThatIsNoNumber() {
		NumberField f = new NumberField(DataType.Short, 3);
		// A Short field reports Int as its value type.
		assertEquals(DataType.Int, f.valueType);
		f.addListener(listener);
		f.setText("7");
		assertEquals(7, f.getValue());
		assertTrue(f.isModified());
		// Text that is not a number makes the field invalid while getValue still returns 7.
		f.setText("x7");
		assertFalse(f.isValid());
		assertEquals(7, f.getValue());
		f.postActionEvent();
		// Enter on the invalid field sends no selected notification.
		assertEquals(0, selected);
	}
}
