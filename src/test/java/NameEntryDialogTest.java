/*
 * Each test makes a two-row DataTable2 in a temporary profile folder, with one column x of a
 * chosen type, and sets it as the current table of AppContext2. NameEntryDialog is built on the
 * EDT, shown through DialogTestSupport.later and waited for. The entered name is checked live. A
 * name that passes becomes a column named "col_" plus that name. When a Float column is already
 * there, OK first asks whether to reload the table.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import javax.swing.JOptionPane;

import org.junit.jupiter.api.Test;

// NameEntryDialog: a checked new name becomes a Float column of the current table, filled with -9999.
class NameEntryDialogTest {

	/**
	 * The type of column x decides whether OK asks about reloading: a Float column makes it ask.
	 */
	static DataTable2 currentTable(DataType type) throws Exception {
		File profiles = DialogTestSupport.useTempProfiles();
		DataTable template = new DataTable("t");
		template.addColumn("x", type);
		DataTable2 table = new DataTable2(profiles.getPath(), "t", template, 100);
		table.addRow();
		table.addRow();
		AppContext2.getInstance().setTable(table);
		return table;
	}

	@Test
	void okAddsTheFilledColumn() throws Exception {
		DataTable2 table = currentTable(DataType.Double);
		NameEntryDialog[] d = new NameEntryDialog[1];
		DialogTestSupport.onEdt(() -> d[0] = new NameEntryDialog());
		DialogTestSupport.later(() -> d[0].showDialog());
		DialogTestSupport.waitFor(NameEntryDialog.class);
		DialogTestSupport.onEdt(() -> {
			d[0].nameField.setText("abc");
			assertTrue(d[0].okButton.isEnabled());
			d[0].okButton.doClick();
		});
		assertTrue(d[0].confirmed);
		// The new column takes the "col_" prefix before the entered name.
		int c = table.getColumnIndex("col_abc");
		assertTrue(c >= 0);
		assertEquals(DataType.Float, table.getColumnType(c));
		// Row 1, the second row, holds the -9999 fill.
		assertEquals(-9999.0, table.getDouble(1, c), 1e-9);
	}

	@Test
	void aShortOrUsedNameCannotBeConfirmed() throws Exception {
		currentTable(DataType.Double).addColumn("col_abc", DataType.Double);
		NameEntryDialog[] d = new NameEntryDialog[1];
		DialogTestSupport.onEdt(() -> d[0] = new NameEntryDialog());
		DialogTestSupport.later(() -> d[0].showDialog());
		DialogTestSupport.waitFor(NameEntryDialog.class);
		DialogTestSupport.onEdt(() -> {
			// Two letters are too short; "abc" then clashes with the existing col_abc, which
			// disables OK and shows the status message.
			d[0].nameField.setText("ab");
			assertFalse(d[0].okButton.isEnabled());
			d[0].nameField.setText("abc");
			assertFalse(d[0].okButton.isEnabled());
			assertEquals("That column exists", d[0].statusLabel.getText());
			d[0].cancelButton.doClick();
		});
		assertFalse(d[0].confirmed);
	}

	@Test
	void declinedReloadAddsNothingWhenAFloatColumnIsThere() throws Exception {
		DataTable2 table = currentTable(DataType.Float);
		NameEntryDialog[] d = new NameEntryDialog[1];
		DialogTestSupport.onEdt(() -> d[0] = new NameEntryDialog());
		DialogTestSupport.later(() -> d[0].showDialog());
		DialogTestSupport.waitFor(NameEntryDialog.class);
		// Run through later rather than onEdt, so the test thread stays free to answer the
		// question that OK raises.
		DialogTestSupport.later(() -> {
			d[0].nameField.setText("abc");
			d[0].okButton.doClick();
		});
		assertEquals("The table has Float columns already. Reload the table first?",
				DialogTestSupport.answerMessage(JOptionPane.NO_OPTION));
		DialogTestSupport.onEdt(() -> d[0].cancelButton.doClick());
		assertFalse(d[0].confirmed);
		// Declining the reload leaves the table without the new column, and only Cancel then
		// closes the dialog.
		assertFalse(table.hasColumn("col_abc"));
	}
}
