/*
 * Runs RangeCriteriaPanel against ten records numbered 1 to 10 in column header/N. The min, max
 * and checkbox values typed into the panel are kept under the "f" child of a FieldDescriptor, so a
 * second panel built on the same settings shows them again. Filtering happens only when the
 * checkbox is on and the settings name a source and a field; without either, every record stays
 * selected.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

// RangeCriteriaPanel: the range the user enters (kept in the filter's settings) unselects the records outside it.
class RangeCriteriaPanelTest {

	/**
	 * Stores the numbers 1 to 10 as doubles in a column declared Int.
	 */
	static DataSet values1To10() {
		DataSet data = new DataSet();
		data.getSchema().addColumn("header", "N", DataType.Int);
		for (int i = 1; i <= 10; i++)
			data.addRecord().getValues().set(0, (double) i);
		return data;
	}

	/**
	 * Counts the records whose selected flag is set.
	 */
	static int selected(DataSet data) {
		int n = 0;
		for (int i = 0; i < data.size(); i++)
			if (data.getRecord(i).selected)
				n++;
		return n;
	}

	@Test
	void recordsOutsideTheRangeAreUnselected() {
		FieldDescriptor settings = new FieldDescriptor();
		settings.getChild("f").put("source", "header");
		settings.getChild("f").put("field", "N");
		int[] changes = new int[1];
		// The string arguments are the keys under which the panel reads and writes its values in
		// the "f" child.
		RangeCriteriaPanel panel = new RangeCriteriaPanel("N", 0, settings, (s, a) -> changes[0]++, "f", "status",
				"source", "field", "integer", "min", "max", "inverse");
		panel.minField.setText("3");
		panel.maxField.setText("5");
		panel.inverseCheckBox.doClick();
		assertTrue(changes[0] > 0);
		DataSet data = values1To10();
		// Only 3, 4 and 5 stay selected; record index 5 holds 6, which is above the maximum.
		panel.applyRangeFilter(data);
		assertEquals(3, selected(data));
		assertFalse(data.getRecord(5).selected);

		RangeCriteriaPanel reopened = new RangeCriteriaPanel("N", 0, settings, null, "f", "status", "source", "field",
				"integer", "min", "max", "inverse");
		assertEquals("3", reopened.minField.getText());
	}

	@Test
	void withoutTheFlagOrTheColumnNothingIsFiltered() {
		FieldDescriptor settings = new FieldDescriptor();
		RangeCriteriaPanel panel = new RangeCriteriaPanel("N", 0, settings, null, "f", "status", "source", "field",
				"integer", "min", "max", "inverse");
		panel.maxField.setText("2");
		// With the checkbox off, neither the typed maximum nor its action event filters anything.
		panel.maxField.postActionEvent();
		DataSet data = values1To10();
		panel.applyRangeFilter(data);
		assertEquals(10, selected(data));
		panel.inverseCheckBox.doClick(); // flag on, but no column named
		panel.applyRangeFilter(data);
		assertEquals(10, selected(data));
	}
}
