/*
 * Puts two small point tables into AppContext2 as the primary and secondary tables, saving and
 * restoring the previous ones around each test. One test has LayerMenu build grid cells into a
 * cache file, paints the map window to get a transform, and selects the cell nearest a screen
 * point. The other checks that a missing cache file gives no cells.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GridCacheTest {

	@TempDir
	File dir;

	DataTable savedPrimary, savedSecondary;

	/**
	 * Builds a table of id, x and y from rows of {id, x, y}, casting the id to int;
	 * GridOverlayTest uses it too.
	 */
	static DataTable points(String name, double[][] rows) {
		DataTable t = new DataTable(name);
		int id = t.addColumn("id", DataType.Int), x = t.addColumn("x", DataType.Double), y = t.addColumn("y", DataType.Double);
		for (double[] r : rows) {
			int row = t.addRow();
			t.setValue(row, id, (int) r[0]);
			t.setValue(row, x, r[1]);
			t.setValue(row, y, r[2]);
		}
		return t;
	}

	@BeforeEach
	void tables() {
		savedPrimary = AppContext2.getInstance().getPrimaryTable();
		savedSecondary = AppContext2.getInstance().getSecondaryTable();
		// Primary points 1 and 2 lie near the origin and 3 far out along x; the secondary table
		// has 7 at (20,5) and 8 at (200,200).
		AppContext2.getInstance().setPrimaryTable(points("primary", new double[][] { { 1, 0, 0 }, { 2, 10, 10 }, { 3, 200, 0 } }));
		AppContext2.getInstance().setSecondaryTable(points("secondary", new double[][] { { 7, 20, 5 }, { 8, 200, 200 } }));
	}

	@AfterEach
	void restore() {
		AppContext2.getInstance().setPrimaryTable(savedPrimary);
		AppContext2.getInstance().setSecondaryTable(savedSecondary);
	}

	@Test
	void cellsAreBuiltSavedLoadedAndSelected() {
		String path = new File(dir, "cells.bin").getPath();
		MapWindow window = new MapWindow();
		// Expected to write the cache file and return a cache that holds cells.
		GridCache loaded = LayerMenu.addGridCells(window, 100, 80, path);
		assertTrue(new File(path).exists());
		assertTrue(loaded.hasCells());
		AxisRange x = new AxisRange(), y = new AxisRange();
		// The smallest x and y written are both 50.
		loaded.writeSeries(x, y, 0);
		assertEquals(50, x.getMin(), 1e-6);
		assertEquals(50, y.getMin(), 1e-6);
		DisplayModel model = window.getModel();
		// fitted is cleared before painting; the transform read after paintLayers maps (50,50) to
		// the screen point used for the selection.
		model.fitted = false;
		java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(200, 200, java.awt.image.BufferedImage.TYPE_INT_RGB);
		model.paintLayers(image.createGraphics(), 200, 200);
		ViewTransform t = model.getTransform();
		DataSet selection = new DataSet();
		assertTrue(loaded.selectNearest(selection, t.toScreenX(50), t.toScreenY(50)));
		assertEquals(3, selection.size(), "points 1, 2 and 7 lie within 80 of (50, 50)");
		// selectNearest fills the data set passed in and makes it the current one.
		assertSame(selection, AppContext2.getInstance().getDataSet());
		assertEquals(50, loaded.selectedX, 1e-6);
	}

	@Test
	void aMissingCacheFileLoadsNoCells() {
		// No file exists at none.bin, so load leaves the cache without cells instead of failing.
		GridCache cache = new GridCache(new File(dir, "none.bin").getPath());
		cache.load();
		assertFalse(cache.hasCells());
	}
}
