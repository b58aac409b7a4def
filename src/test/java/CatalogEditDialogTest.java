/*
 * Each test creates a CatalogEditDialog on the event thread and queues showDialog with later. It
 * waits until the dialog exists, then fills its fields and clicks its buttons. ItemCatalog.exists
 * and load show whether the dialog saved a catalog.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

// CatalogEditDialog: a new catalog is named, checked and saved with its rows.
class CatalogEditDialogTest {

	@BeforeAll
	static void profiles() throws Exception {
		DialogTestSupport.useTempProfiles();
	}

	@Test
	void okSavesTheCatalogUnderTheEnteredName() throws Exception {
		CatalogEditDialog[] d = new CatalogEditDialog[1];
		DialogTestSupport.onEdt(() -> d[0] = new CatalogEditDialog());
		// showDialog is queued with later so the test thread does not wait on it, and waitFor
		// holds until the dialog can be found.
		DialogTestSupport.later(() -> d[0].showDialog());
		DialogTestSupport.waitFor(CatalogEditDialog.class);
		DialogTestSupport.onEdt(() -> {
			d[0].nameField.setText("abc");
			d[0].valueField.setText("7");
			d[0].okButton.doClick();
		});
		// The name "abc" meets the 3-character minimum, so the dialog is accepted and the catalog
		// is saved with its 2 default rows, row 1 of type Base.
		assertTrue(d[0].isAccepted());
		assertEquals("abc", d[0].getEnteredName());
		assertEquals(7.0, d[0].getValue());
		assertTrue(ItemCatalog.exists("abc"));
		ItemCatalog saved = ItemCatalog.load("abc");
		assertEquals(2, saved.getItemCount());
		assertEquals(ChoiceType.Base, saved.getItem(1).type);
	}

	@Test
	void aShortNameIsRefusedAndTheDialogStays() throws Exception {
		CatalogEditDialog[] d = new CatalogEditDialog[1];
		DialogTestSupport.onEdt(() -> d[0] = new CatalogEditDialog());
		DialogTestSupport.later(() -> d[0].showDialog());
		DialogTestSupport.waitFor(CatalogEditDialog.class);
		// later is used here because clicking Ok raises a message that answerMessage(0) reads from
		// this thread, and onEdt would wait for that message.
		DialogTestSupport.later(() -> {
			d[0].nameField.setText("ab");
			d[0].okButton.doClick();
		});
		assertEquals("The name needs at least 3 characters", DialogTestSupport.answerMessage(0));
		assertFalse(d[0].isAccepted());
		// Cancel closes the dialog, and no catalog may exist under the refused two-letter name.
		DialogTestSupport.onEdt(() -> d[0].cancelButton.doClick());
		assertFalse(ItemCatalog.exists("ab"));
	}

	@Test
	void rowsWithTheSameNameAreRefused() throws Exception {
		CatalogEditDialog[] d = new CatalogEditDialog[1];
		DialogTestSupport.onEdt(() -> d[0] = new CatalogEditDialog());
		DialogTestSupport.later(() -> d[0].showDialog());
		DialogTestSupport.waitFor(CatalogEditDialog.class);
		DialogTestSupport.later(() -> {
			// Both rows get the name "same", and the second row is reported, counted from 1, as
			// "Row not valid: 2".
			d[0].model.setValueAt("same", 0, 0);
			d[0].model.setValueAt("same", 1, 0);
			d[0].nameField.setText("dup");
			d[0].okButton.doClick();
		});
		assertEquals("Row not valid: 2", DialogTestSupport.answerMessage(0));
		DialogTestSupport.onEdt(() -> d[0].cancelButton.doClick());
		assertFalse(ItemCatalog.exists("dup"));
	}
}
