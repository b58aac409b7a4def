/*
 * Loads three entries into an ItemListPanel and selects them by the first and the second key. It
 * checks that only matching keys change the selection and notify, and that showing the data again
 * with true keeps the selection. A second test checks PageMenu's record list.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

// ItemListPanel: shows a ListData and selects entries by key or alternate key.
class ItemListPanelTest {

	@Test
	void selectByKeyPicksTheMatchingEntry() {
		ListData data = new ListData("Stations");
		data.entries.add(new ListEntry("a", 10, 100));
		data.entries.add(new ListEntry("b", 20, 200));
		data.entries.add(new ListEntry("c", 30, 300));
		ItemListPanel panel = new ItemListPanel();
		panel.showData(data, false);
		assertEquals("Stations", panel.titleLabel.getText());
		int[] fired = new int[1];
		panel.getNotifier().addListener((source, arg) -> fired[0]++);
		panel.selectByKey(20);
		assertEquals(1, panel.getSelectedIndex());
		panel.selectByKeyAlt(300);
		assertEquals(2, panel.getSelectedIndex());
		panel.selectByKey(99); // no entry: the selection stays
		assertEquals(2, panel.getSelectedIndex());
		// There are two notifications, one for each match; the unmatched key 99 sent none.
		assertEquals(2, fired[0]);
		panel.showData(data, true);
		assertEquals(2, panel.getSelectedIndex());
	}

	@Test
	void theRecordListKeysAreIdAndRank() {
		DataSet set = new DataSet();
		set.getSchema().addColumn("header", "X", DataType.Double);
		set.addRecord().id = 7;
		ListData list = PageMenu.recordList(set);
		assertEquals("1 records", list.title);
		assertTrue(CurveSolver.matches(list.entries.get(0).keys, 7));
	}
}
