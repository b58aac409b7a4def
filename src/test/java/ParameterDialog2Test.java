/*
 * Opens ParameterDialog2 over a temporary profile whose database holds a columns table of three
 * names, picks one in the combo box, presses OK and reads the range saved in Prefs. A plain name
 * gets the typed maximum, while id keeps the range it already had.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import org.junit.jupiter.api.Test;

// ParameterDialog2: the display range of the chosen item is set, except for the key names.
class ParameterDialog2Test {

	/**
	 * Each test calls this first, so every dialog sees a fresh profile directory and a database
	 * holding the rows a, b and id.
	 */
	static void columnsTable() throws Exception {
		File profiles = DialogTestSupport.useTempProfiles();
		BaseDatabase db = new DbConnection(false, new File(profiles, "rangedb").getPath());
		DataTable t = new DataTable("columns");
		t.addColumn("name", DataType.Text);
		for (String name : new String[] { "a", "b", "id" })
			t.setValue(t.addRow(), 0, name);
		db.addRecord(t);
		AppContext2.getInstance().setDatabase(db);
	}

	@Test
	void okSetsTheRangeOfTheItem() throws Exception {
		columnsTable();
		DialogTestSupport.later(() -> new ParameterDialog2());
		ParameterDialog2 d = DialogTestSupport.waitFor(ParameterDialog2.class);
		DialogTestSupport.onEdt(() -> {
			assertEquals(3, d.comboBox.getItemCount());
			d.comboBox.selectItem("b");
			d.valueField.setText("500");
			d.okButton.doClick();
		});
		assertEquals(500.0, Prefs.get("range.b.max", 0.0));
		// The minimum is written as -9999999 as well, although only the maximum was typed.
		assertEquals(-9999999.0, Prefs.get("range.b.min", 0.0));
	}

	@Test
	void aKeyColumnKeepsItsRange() throws Exception {
		columnsTable();
		Prefs.put("range.id.max", 1.0);
		DialogTestSupport.later(() -> new ParameterDialog2());
		ParameterDialog2 d = DialogTestSupport.waitFor(ParameterDialog2.class);
		DialogTestSupport.onEdt(() -> {
			d.comboBox.selectItem("id");
			d.valueField.setText("700");
			d.okButton.doClick();
		});
		assertEquals(1.0, Prefs.get("range.id.max", 0.0));
	}
}
