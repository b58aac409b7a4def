/*
 * Installs primary and secondary DataTables on AppContext2, each with one Double column "k". A
 * SeriesBinding for a catalog item named "k" must read that column from both tables, write
 * secondary edits back into the shared table and mark itself modified. The three-argument
 * constructor with a null item still binds the project tables and starts disabled.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class SeriesBindingTest {
	/**
	 * A one-column table "k" with one row per given value, in order.
	 */
	static DataTable table(double... k) {
		DataTable t = new DataTable();
		int c = t.addColumn("k", DataType.Double);
		for (double v : k)
			t.setValue(t.addRow(), c, v);
		return t;
	}

	@Test
	void bindsTheCatalogEntrysColumnInBothTables() throws Exception {
		AppContext2 context = AppContext2.getInstance();
		context.setPrimaryTable(table(1, 2));
		context.setSecondaryTable(table(3, 4, 5));
		ItemCatalog catalog = new ItemCatalog();
		CatalogItem item = new CatalogItem(ChoiceType.values()[0], catalog);
		item.name = "k";
		catalog.addItem(item);

		SeriesBinding b = new SeriesBinding(ChartType.Velocity, catalog, item, 0);
		assertEquals("k", b.getKey());
		assertArrayEquals(new double[] { 1, 2 }, b.getPrimaryValues());
		assertArrayEquals(new double[] { 3, 4, 5 }, b.getSecondaryValues());
		b.setSecondaryValue(1, 9);
		assertTrue(b.isModified());
		// The edit shows in the table the context holds, at row 1, column 0.
		assertEquals(9, context.getSecondaryTable().getDouble(1, 0));
		b.setEnabled(true);
		assertTrue(b.isEnabled());
		assertEquals("Velocity", b.toString());
	}

	@Test
	void theShortFormBindsTheProjectTables() {
		AppContext2.getInstance().setPrimaryTable(table(1, 2, 3));
		AppContext2.getInstance().setSecondaryTable(table(1));
		SeriesBinding b = new SeriesBinding(ChartType.Elevation, new ItemCatalog(), null);
		assertEquals(3, b.getPrimaryValues().length);
		assertEquals(1, b.getSecondaryValues().length);
		assertFalse(b.isEnabled());
	}
}
