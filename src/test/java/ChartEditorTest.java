/*
 * Fills the shared context with a primary and a secondary point table and creates a new chart
 * item. It checks that ParameterPanel4's Apply copies the chosen column into the item's Elevation
 * binding, and that ChartSettingsPanel's Refresh grids a database table onto the points for the
 * Velocity binding.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// The chart editor's panels: ParameterPanel4 copies a column of the primary and secondary tables into
// the entry's SeriesBinding; ChartSettingsPanel grids a database table onto their points.
class ChartEditorTest {

	@TempDir
	File dir;

	/**
	 * Rows at x = 0, 10, 20, … with y = 0, one per depth value given.
	 */
	static DataTable points(String name, double... depth) {
		DataTable t = new DataTable(name);
		t.addColumn("x", DataType.Double);
		t.addColumn("y", DataType.Double);
		t.addColumn("depth1", DataType.Double);
		for (int i = 0; i < depth.length; i++) {
			int r = t.addRow();
			t.setValue(r, 0, 10.0 * i);
			t.setValue(r, 1, 0.0);
			t.setValue(r, 2, depth[i]);
		}
		return t;
	}

	@Test
	void applyCopiesTheColumnIntoTheBinding() {
		AppContext2 app = AppContext2.getInstance();
		app.setPrimaryTable(points("primary", 5, 6, 7));
		app.setSecondaryTable(points("secondary", 8, 9));
		CatalogItem item = ChartEditor.newItem();
		ParameterPanel4 panel = new ParameterPanel4(item, ChartType.Elevation, false);
		// Of the columns x, y and depth1, the panel is expected to preselect depth1. Apply then
		// copies 5, 6, 7 and 8, 9 from the two tables, enables the binding and records the column
		// and source.
		assertEquals("depth1", panel.comboBox.getSelectedItem());
		panel.applyButton.doClick();
		SeriesBinding binding = item.getSeriesBinding(ChartType.Elevation);
		assertArrayEquals(new double[] { 5, 6, 7 }, binding.getPrimaryValues());
		assertArrayEquals(new double[] { 8, 9 }, binding.getSecondaryValues());
		assertTrue(binding.isEnabled());
		assertTrue(panel.flagCheckBox.isSelected());
		assertEquals("depth1", binding.getStore().valueColumn);
		assertEquals(SettingsSource.DelayTimeModel, binding.getStore().source);
	}

	@Test
	void refreshGridsTheTableOntoThePoints() throws Exception {
		// The database lives in the temporary folder, so each run starts from an empty one.
		BaseDatabase db = new DbConnection(false, new File(dir, "chartdb").getPath());
		// a table as the project writes them: no row-key column, the first column orders the rows
		db.addColumn("SURVEY", "E", DataType.Double);
		db.addColumn("SURVEY", "N", DataType.Double);
		db.addColumn("SURVEY", "V", DataType.Double);
		// Every row has V = 100, so any point gridded from them is expected to read 100.
		db.execute("INSERT INTO SURVEY VALUES (0, 0, 100), (10, 0, 100), (20, 0, 100), (0, 10, 100)");
		AppContext2 app = AppContext2.getInstance();
		app.setDatabase(db);
		app.setPrimaryTable(points("primary", 5, 6, 7));
		app.setSecondaryTable(points("secondary", 8, 9));
		CatalogItem item = ChartEditor.newItem();
		ChartSettingsPanel panel = new ChartSettingsPanel(item, ChartType.Velocity);
		// The table is chosen in the key combo first, then the E, N and V columns in the other
		// three combos. The store keeps V as the value column.
		panel.keyCombo.setSelectedItem("SURVEY");
		panel.secondCombo.setSelectedItem("E");
		panel.thirdCombo.setSelectedItem("N");
		panel.fourthCombo.setSelectedItem("V");
		panel.refreshButton.doClick();
		SeriesBinding binding = item.getSeriesBinding(ChartType.Velocity);
		assertTrue(binding.isEnabled());
		assertTrue(panel.enabledBox.isSelected());
		// Primary point 1 lies at (10, 0), which is one of the table's rows, and must read 100.
		assertEquals(100.0, binding.getPrimaryValues()[1], 1e-6);
		assertEquals("SURVEY", binding.getStore().tableName);
		assertEquals("V", binding.getStore().valueColumn);
	}
}
