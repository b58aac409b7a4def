/*
 * Drives FillDialog on the event thread through DialogTestSupport. One test confirms a fill of the
 * depth column, then checks every row and the saved file. The other selects the key column x and
 * checks that the run button is disabled and the status explains why. The dialog is built with
 * onEdt and shown with later, so the test thread goes on and waits for its window.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import javax.swing.JOptionPane;

import org.junit.jupiter.api.Test;

// FillDialog: after confirmation every row of the chosen column takes the value; key columns are refused.
class FillDialogTest {

	/**
	 * Builds a three-row table under temporary profiles, with x as Int and depth as Double, and
	 * makes it the current table in AppContext2.
	 */
	static DataTable2 currentTable() throws Exception {
		File profiles = DialogTestSupport.useTempProfiles();
		DataTable template = new DataTable("wells");
		template.addColumn("x", DataType.Int);
		template.addColumn("depth", DataType.Double);
		DataTable2 table = new DataTable2(profiles.getPath(), "wells", template, 100);
		for (int i = 0; i < 3; i++)
			table.addRow();
		AppContext2.getInstance().setTable(table);
		return table;
	}

	@Test
	void runFillsAndCommitsTheColumn() throws Exception {
		DataTable2 table = currentTable();
		// A one-element array lets the event-thread lambdas store the dialog, since a local
		// captured by a lambda must be effectively final.
		FillDialog[] d = new FillDialog[1];
		DialogTestSupport.onEdt(() -> d[0] = new FillDialog());
		DialogTestSupport.later(() -> d[0].showDialog());
		DialogTestSupport.waitFor(FillDialog.class);
		DialogTestSupport.later(() -> {
			d[0].columnSelector.setSelectedItem("depth");
			d[0].valueField.setText("5");
			d[0].runButton.doClick();
		});
		// answerMessage presses OK on the confirmation and returns its text, which names the
		// chosen column.
		assertEquals("Fill every row of column depth", DialogTestSupport.answerMessage(JOptionPane.OK_OPTION));
		DialogTestSupport.waitClosed(d[0]);
		// An empty event-thread task lets the work queued before it finish before the checks run.
		DialogTestSupport.onEdt(() -> { });
		assertTrue(d[0].completed);
		for (int r = 0; r < 3; r++)
			assertEquals(5.0, table.getDouble(r, 1), 1e-9);
		assertTrue(new File(table.getPath()).isFile());
	}

	@Test
	void aKeyColumnCannotBeFilled() throws Exception {
		currentTable();
		FillDialog[] d = new FillDialog[1];
		DialogTestSupport.onEdt(() -> d[0] = new FillDialog());
		DialogTestSupport.later(() -> d[0].showDialog());
		DialogTestSupport.waitFor(FillDialog.class);
		// Selection, checks and cancel run in one event-thread task, so the button and label are
		// read right after the selection change.
		DialogTestSupport.onEdt(() -> {
			d[0].columnSelector.setSelectedItem("x");
			assertFalse(d[0].runButton.isEnabled());
			assertEquals("Key columns cannot be filled", d[0].statusLabel.getText());
			d[0].cancelButton.doClick();
		});
		assertFalse(d[0].completed);
	}
}
