import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

// GridBuilder reads x, y and a value from a table of the project database: buildTable gives the rows
// with their residuals from the mean, buildGrid the gridded residual surface.
class GridBuilderTest {

	@Test
	void tableAndGridFromTheDatabase() throws Exception {
		Database db = new DbConnection(true, "gridbuildertest");
		DataTable points = EngineTestData.plain("picks", new String[] { "px", "py", "depth" },
				new double[][] { { 1, 1, 10 }, { 8, 1, 20 }, { 1, 8, 30 }, { 8, 8, 40 } });
		db.addRecord(points);
		AppContext2.getInstance().setDatabase(db);
		// A 10 x 10 grid with origin 0 and cell size 1 covers the points at 1 and 8.
		AppContext2.getInstance().setGrid(new Calculator(10, 10, 0, 0, 1, 1));
		DataTable table = GridBuilder.buildTable("picks", "px", "py", "depth");
		assertEquals(4, table.getRowCount());
		// The mean depth of 10, 20, 30 and 40 is 25, so row 0 (depth 10) has a residual of -15.
		assertEquals(-15.0, table.getDouble(0, table.getColumnIndex("residual")), 1e-6);
		assertEquals(40.0, table.getDouble(3, table.getColumnIndex("depth")), 1e-6);
		Calculator grid = GridBuilder.buildGrid("picks", "px", "py", "depth", 1.0);
		float[][] cells = grid.getCells();
		assertTrue(cells[1][1] > 0 && cells[8][8] < 0); // -2000 * residual: shallow corner up
		// An unknown table gives null rather than an exception.
		assertNull(GridBuilder.buildTable("nothing", "px", "py", "depth"));
	}
}
