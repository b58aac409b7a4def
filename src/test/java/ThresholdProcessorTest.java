import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

// ThresholdProcessor grids the samples that pass its test and writes the surface into a new column
// of the scanned table and of the primary table.
class ThresholdProcessorTest {

	@Test
	void addsTheSurfaceColumnToBothTables() throws Exception {
		// The row with 500 is the only value above the threshold of 100.
		DataTable2 table = EngineTestData.table(new String[] { "x", "y", "value" }, new double[][] {
				{ 1, 1, 10 }, { 2, 1, 20 }, { 3, 1, 30 }, { 4, 1, 500 }, { 5, 1, 3 } });
		DataTable target = EngineTestData.plain("target", new String[] { "x", "y" }, new double[][] { { 1, 1 }, { 2, 1 }, { 3, 1 } });
		AppContext2.getInstance().setPrimaryTable(target);
		// The grid is 10 x 10 with origin 0 and cell size 1, which covers every x and y of the
		// rows.
		ThresholdProcessor p = new ThresholdProcessor(table, "value", "surface", 100, 1, new Calculator(10, 10, 0, 0, 1, 1));
		p.run(table, null);
		int c = table.getColumnIndex("surface");
		assertTrue(c >= 0);
		// Row 0 at x = 1, y = 1 is one of the gridded samples.
		assertEquals(1000f, table.getFloat(0, c), 1e-3); // 1000 * value / value where it is a sample
		assertTrue(target.hasColumn("surface"));
		assertEquals(3, target.getRowCount());
		// The primary table keeps its 3 rows and gains the column. Row 2 at x = 3, y = 1 reads
		// 1000 too.
		assertEquals(1000f, target.getFloat(2, target.getColumnIndex("surface")), 1e-3);
	}

	@Test
	void missingColumnAddsNoSamples() throws Exception {
		DataTable2 table = EngineTestData.table(new String[] { "x", "y", "value" }, new double[][] { { 1, 1, 10 } });
		ThresholdProcessor p = new ThresholdProcessor(table, "nothing", "surface", 100, 1, new Calculator(4, 4, 0, 0, 1, 1));
		p.run(table, null);
		// With no samples the column is still added, and every row reads 0.
		assertEquals(0f, table.getFloat(0, table.getColumnIndex("surface")));
	}
}
