/*
 * Tests MarkerLayer against a three-row primary table that is installed before each test and
 * swapped back afterwards. Markers name table ids, and each one is drawn at the x and y of its
 * row. In the test view, world (x, y) paints at pixel (2x, 200 - 2y). LayerMenu.addMarkers parses
 * a list of ids and reports how many it found.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class MarkerLayerTest {

	DataTable saved;

	@BeforeEach
	void table() {
		saved = AppContext2.getInstance().getPrimaryTable();
		DataTable t = new DataTable("primary");
		int id = t.addColumn("id", DataType.Int), x = t.addColumn("x", DataType.Double), y = t.addColumn("y", DataType.Double);
		// Each row holds an id, then x and y; id 5 is the last row, at (50, 50).
		double[][] rows = { { 4, 10, 10 }, { 7, 90, 90 }, { 5, 50, 50 } };
		for (double[] r : rows) {
			int row = t.addRow();
			t.setValue(row, id, (int) r[0]);
			t.setValue(row, x, r[1]);
			t.setValue(row, y, r[2]);
		}
		AppContext2.getInstance().setPrimaryTable(t);
	}

	@AfterEach
	void restore() {
		AppContext2.getInstance().setPrimaryTable(saved);
	}

	@Test
	void aMarkedIdIsCircledAtItsRow() {
		MarkerLayer layer = new MarkerLayer("primary");
		layer.addMarker(5, Color.red);
		// Id 99 is not in the table; the assertions below only check that id 5 is circled.
		layer.addMarker(99, Color.red);
		DisplayModel model = ViewTestUtil.model();
		model.addLayer(layer, 0);
		model.fitted = true;
		java.awt.image.BufferedImage image = ViewTestUtil.paint(model);
		// World (50, 50) maps to pixel (100, 100); id 4 at (10, 10) would be pixel (20, 180).
		assertEquals(Color.red.getRGB(), image.getRGB(100, 100), "id 5 is the row at (50, 50)");
		assertEquals(Color.white.getRGB(), image.getRGB(20, 180), "id 4 is not marked");
		layer.clear();
		// After clear no red pixel is painted at all.
		assertEquals(0, ViewTestUtil.count(ViewTestUtil.paint(model), Color.red));
	}

	@Test
	void theLayersMenuMarksTheListedIds() {
		MapWindow window = new MapWindow();
		// Ids 4 and 7 are in the table and 12 is not, so 2 of the 3 are found.
		LayerMenu.addMarkers(window, "4, 7, 12");
		assertTrue(window.getModel().getLayers().stream().anyMatch(l -> l instanceof MarkerLayer));
		assertEquals("Markers: 2 of 3 ids found in the primary table", window.getStatus());
	}
}
