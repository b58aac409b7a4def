/*
 * Builds a three-row grid with two coordinate columns and an int id, then checks each writer by
 * reading the written files back line by line. It also checks XML reload into an empty grid,
 * appending one grid to another, the nearest-row search and its stored result, and both directions
 * of exchange with a DataSet, including appending to rows and records that already exist.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// DataGrid (as the in-memory MemoryGrid): writers, XML reload, copy, nearest row, exchange with a data set.
class DataGridTest {

	@TempDir
	File dir;

	/**
	 * Rows (0,0), (1.2,0.9) and (5,5) with ids 11, 12 and 13.
	 */
	static MemoryGrid grid() throws Exception {
		MemoryGrid g = new MemoryGrid("shots");
		g.addColumn("X", DataType.Double);
		g.addColumn("Y", DataType.Double);
		g.addColumn("shots_id", DataType.Int);
		double[][] rows = { { 0, 0, 11 }, { 1.2, 0.9, 12 }, { 5, 5, 13 } };
		for (double[] r : rows) {
			int i = g.appendRow();
			g.setDoubleValue(i, 0, r[0]);
			g.setDoubleValue(i, 1, r[1]);
			g.setIntValue(i, 2, (int) r[2]);
		}
		return g;
	}

	@Test
	void savesCsvAndFindsTheNearestRow() throws Exception {
		MemoryGrid g = grid();
		File csv = new File(dir, "g.csv");
		g.saveCsv(csv.getPath());
		List<String> lines = Files.readAllLines(csv.toPath());
		// One header line plus three data rows.
		assertEquals(4, lines.size());
		assertEquals("X,Y,shots_id", lines.get(0));
		assertEquals("1.2,0.9,12", lines.get(2));

		// Distances to (1,1) are about 1.41 for row 0, 0.22 for row 1 and 5.66 for row 2, so row 1
		// with id 12 wins.
		assertTrue(g.locateNearest(1, 1));
		assertEquals(1, g.bestIndex);
		assertEquals(12, g.bestValue);
		assertEquals(12, g.getSource().getTable().getInt(2));
	}

	@Test
	void xmlRoundTripAndCopy() throws Exception {
		MemoryGrid g = grid();
		// The file is named after the grid, shots.xml in the given folder.
		g.saveNamed(dir.getPath());
		File xml = new File(dir, "shots.xml");
		assertTrue(xml.isFile());
		MemoryGrid back = new MemoryGrid("");
		back.loadXml(xml.getPath());
		assertEquals("shots", back.getName());
		assertEquals(3, back.getRowCount());
		assertEquals(DataType.Int, back.getColumnKind(2));
		// An Int column's text has no decimal part.
		assertEquals("13", back.getText(2, 2));

		// The three rows of g are appended after the three loaded ones, so row 5 is g's last row
		// with X 5.
		assertEquals(3, back.copyFrom(g));
		assertEquals(6, back.getRowCount());
		assertEquals(5.0, back.getDoubleValue(5, 0));
	}

	@Test
	void aSaveIntoAMissingFolderFails() throws Exception {
		MemoryGrid g = grid();
		// The folder none is never created, so both writers must fail rather than create it.
		assertThrows(Exception.class, () -> g.saveNamed(new File(dir, "none").getPath()));
		assertThrows(Exception.class, () -> g.saveCsv(new File(dir, "none/g.csv").getPath()));
	}

	@Test
	void fixedWidthAndRangeCsv() throws Exception {
		MemoryGrid g = grid();
		File txt = new File(dir, "g.txt");
		g.saveFixedWidth(txt.getPath());
		List<String> lines = Files.readAllLines(txt.toPath());
		assertEquals(4, lines.size());
		// Searching from index 1 skips the X value, so this is where the Y value's text begins in
		// the first data row.
		assertEquals(13, lines.get(1).indexOf("0.0", 1));
		File part = new File(dir, "part.csv");
		g.saveRangeToCsv(part.getPath(), "X", 1, 10);
		// Rows with X from 1 to 10 are the 1.2 and 5 rows, plus the header.
		assertEquals(3, Files.readAllLines(part.toPath()).size());
	}

	@Test
	void nearestRowNeedsTheCoordinateColumns() throws Exception {
		MemoryGrid g = new MemoryGrid("a");
		g.addColumn("X", DataType.Double);
		// No Y column, so the search cannot run.
		assertThrows(Exception.class, () -> g.locateNearest(0, 0));
	}

	@Test
	void exchangesRowsWithADataSet() throws Exception {
		MemoryGrid g = grid();
		DataSet data = new DataSet();
		g.exportToSheet(data);
		assertEquals(3, data.size());
		assertEquals(12, data.getRecord(1).getValues().getInt(2));
		MemoryGrid back = MemoryGrid.fromDataSet(data, "shots");
		assertEquals(3, back.getRowCount());
		assertEquals(1.2, back.getDoubleValue(1, 0));
	}

	@Test
	void aSecondExportFillsTheNewRecords() throws Exception {
		DataSet data = new DataSet();
		grid().exportToSheet(data);
		grid().exportToSheet(data);
		assertEquals(6, data.size());
		// The second export appends, so record 4 is its second row.
		assertEquals(12, data.getRecord(4).getValues().getInt(2));
	}

	@Test
	void anImportIsAppendedToTheRows() throws Exception {
		DataSet data = new DataSet();
		grid().exportToSheet(data);
		MemoryGrid g = new MemoryGrid("shots");
		g.addColumn("X", DataType.Double);
		g.setDoubleValue(g.appendRow(), 0, 7);
		g.importFromSheet(data);
		// The one existing row plus three imported ones; the imported row 1 lands at index 2.
		assertEquals(4, g.getRowCount());
		assertEquals(7.0, g.getDoubleValue(0, 0));
		assertEquals(1.2, g.getDoubleValue(2, 0));
	}

	@Test
	void aTextColumnGoesToTheSheet() throws Exception {
		MemoryGrid g = grid();
		int name = g.addColumn("name", DataType.Text);
		g.setText(1, name, "north");
		DataSet data = new DataSet();
		g.exportToSheet(data);
		// The Text column added last is column 3 of the exported record.
		assertEquals("north", data.getRecord(1).getValues().getText(3));
	}
}
