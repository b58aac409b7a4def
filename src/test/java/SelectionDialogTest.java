/*
 * Drives SelectionDialog on the event thread through DialogTestSupport. data() builds three
 * records with only record 1 in chain 0 and installs them as the current data set. Accept must
 * then put the selected list entry into that chain, and removing from a chain with no records
 * answers a message without showing the dialog.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

// SelectionDialog: records are added to, or removed from, a chain of the current data set.
class SelectionDialogTest {

	static DataSet data() {
		DataSet data = new DataSet();
		for (int i = 0; i < 3; i++)
			data.addRecord().rank = ItemPanel.NO_CHAIN;
		data.getRecord(1).rank = 0;
		AppContext2.getInstance().setDataSet(data);
		return data;
	}

	@Test
	void acceptAddsTheSelectedRecordsToTheChain() throws Exception {
		DataSet data = data();
		// A one-element array, so the lambdas can store the dialog built on the event thread.
		SelectionDialog[] d = new SelectionDialog[1];
		DialogTestSupport.onEdt(() -> d[0] = new SelectionDialog());
		// showAdd is run with later so that the test thread can go on to waitFor while the dialog
		// is up.
		DialogTestSupport.later(() -> d[0].showAdd(data, 0));
		DialogTestSupport.waitFor(SelectionDialog.class);
		DialogTestSupport.onEdt(() -> {
			// The list holds the two records outside chain 0, so index 1 is record 2, as the rank
			// checks below confirm.
			assertEquals(2, d[0].panel.getList().getModel().getSize());
			d[0].panel.getList().setSelectedIndex(1);
			d[0].acceptButton.doClick();
		});
		assertEquals(0, data.getRecord(2).rank);
		assertEquals(ItemPanel.NO_CHAIN, data.getRecord(0).rank);
	}

	@Test
	void removingFromAnEmptyChainIsRefused() throws Exception {
		DataSet data = data();
		SelectionDialog[] d = new SelectionDialog[1];
		DialogTestSupport.onEdt(() -> d[0] = new SelectionDialog());
		// No record in data() is in chain 5, so only the refusal message appears.
		DialogTestSupport.later(() -> d[0].showRemove(data, 5));
		assertEquals("That chain has no records to remove", DialogTestSupport.answerMessage(0));
		assertFalse(d[0].isShowing());
	}
}
