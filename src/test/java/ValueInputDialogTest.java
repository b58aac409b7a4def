/*
 * Opens ValueInputDialog for sources on two tables from ImputeDialogTest's helpers. It names an
 * attribute, picks the first type and confirms, then checks the column in both tables and the
 * saved setting.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

// ValueInputDialog: a new attribute for sources and receivers goes into both tables and into
// the database's settings.
class ValueInputDialogTest {

	@Test
	void okAddsTheAttributeToBothTables() throws Exception {
		DataTable primary = ImputeDialogTest.table("primary"), secondary = ImputeDialogTest.table("secondary");
		BaseDatabase db = ImputeDialogTest.project(primary, secondary);

		DialogTestSupport.later(() -> new ValueInputDialog("source", null, "New attribute", db, primary, secondary));
		ValueInputDialog d = DialogTestSupport.waitFor(ValueInputDialog.class);
		DialogTestSupport.onEdt(() -> {
			d.nameField.setText("porosity");
			d.typeCombo.setSelectedIndex(0);
			d.okButton.doClick();
		});
		assertFalse(d.isShowing());
		assertEquals(DataType.Int, primary.getColumnType(primary.getColumnIndex("porosity")));
		assertTrue(secondary.hasColumn("porosity"));
		// The setting is read under the key receiver, though the dialog was opened with source.
		assertEquals("porosity:Int", db.getSetting("receiver"));
	}
}
