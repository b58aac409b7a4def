/*
 * Tests filling a table's gridValue column from a fixed-width text file, matching each line's cell
 * id to the table's id column.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.PrintWriter;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GridLoaderTest {
	@TempDir
	File dir;

	@Test
	void fillsTheValueColumnByCellId() throws Exception {
		DataTable table = new DataTable("cells");
		int id = table.addColumn("id", DataType.Int);
		for (int i = 0; i < 3; i++)
			table.setValue(table.addRow(), id, 10 + i);
		File f = new File(dir, "values.txt");
		try (PrintWriter out = new PrintWriter(f)) {
			// id in columns 12-20, value in 25-35
			out.println(String.format("%-12s%08d%5s%10.3f", "CELL", 12, "", 4.5));
			out.println(String.format("%-12s%08d%5s%10.3f", "CELL", 10, "", -1.25));
			out.println(String.format("%-12s%08d%5s%10.3f", "CELL", 99, "", 7.0));
		}
		// Lines come out of table order and id 99 has no row, so ids 10 and 12 get -1.25 and 4.5,
		// id 11 is marked missing with -9999, and 99 is skipped without error.
		GridLoader.fillFromFile(f.getPath(), table);
		// The column is added by the load, so its index is looked up afterwards.
		int v = table.getColumnIndex("gridValue");
		assertTrue(v >= 0);
		assertEquals(-1.25, table.getDouble(0, v));
		assertTrue(table.isMissing(1, v));
		assertEquals(-9999, table.getDouble(1, v));
		assertEquals(4.5, table.getDouble(2, v));
	}

	@Test
	void anIdPaddedWithSpacesIsRead() throws Exception {
		DataTable table = new DataTable("cells");
		int id = table.addColumn("id", DataType.Int);
		table.setValue(table.addRow(), id, 11);
		table.setValue(table.addRow(), id, 12);
		File f = new File(dir, "padded.txt");
		try (PrintWriter out = new PrintWriter(f)) {
			// %8d pads the id with leading spaces instead of zeros; it must still parse to 11.
			out.println(String.format("%-12s%8d%5s%10.3f", "CELL", 11, "", 3.0));
			out.println(String.format("%-12s%8d%5s%10.3f", "CELL", 12, "", 4.0));
		}
		GridLoader.fillFromFile(f.getPath(), table);
		int v = table.getColumnIndex("gridValue");
		assertEquals(3.0, table.getDouble(0, v));
		assertEquals(4.0, table.getDouble(1, v));
	}
}
