/*
 * Builds a section layer from the project tables along the map window's last drawn line and checks
 * its sampled depths and velocities, its axis extent and that the map layer is hidden. Without a
 * drawn line, no layer comes back and the status asks for one.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class InterpolatedGridLayerTest {

	DataTable savedPrimary, savedSecondary;

	static DataTable points(String name, double[][] rows) {
		DataTable t = new DataTable(name);
		String[] columns = { "x", "y", "surface", "depth1", "velocity0", "velocity1" };
		for (String c : columns)
			t.addColumn(c, DataType.Double);
		for (double[] r : rows) {
			int row = t.addRow();
			for (int c = 0; c < r.length; c++)
				t.setValue(row, c, r[c]);
		}
		return t;
	}

	/**
	 * Keeps the shared AppContext2 tables for restore and installs two primary points plus one
	 * secondary point halfway between them, whose values are halfway between theirs.
	 */
	@BeforeEach
	void tables() {
		savedPrimary = AppContext2.getInstance().getPrimaryTable();
		savedSecondary = AppContext2.getInstance().getSecondaryTable();
		AppContext2.getInstance().setPrimaryTable(points("primary", new double[][] { { 0, 0, 10, 100, 1500, 2000 },
				{ 100, 0, 20, 200, 1600, 2100 } }));
		AppContext2.getInstance().setSecondaryTable(points("secondary", new double[][] { { 50, 0, 15, 150, 1550, 2050 } }));
	}

	@AfterEach
	void restore() {
		AppContext2.getInstance().setPrimaryTable(savedPrimary);
		AppContext2.getInstance().setSecondaryTable(savedSecondary);
	}

	@Test
	void theSectionAlongTheLastLineShowsTheDepths() {
		MapWindow window = new MapWindow();
		window.lastLine = new double[] { 0, 0, 100, 0 };
		InterpolatedGridLayer layer = LayerMenu.addSection(window);
		assertEquals(1, layer.seriesCount);
		assertEquals(10, layer.depthValues[0][0], 0.01);
		// Along the line, index 0 sits on the first row's depth 100, index 199 on the second row's
		// 200, and index 100 near the middle point's 150.
		assertEquals(100, layer.depthValues[1][0], 0.1);
		assertEquals(200, layer.depthValues[1][199], 0.1);
		assertEquals(150, layer.depthValues[1][100], 5);
		assertEquals(2100, layer.velocityValues[1][199], 0.1);
		AxisRange x = new AxisRange(), y = new AxisRange();
		layer.writeSeries(x, y, LayerKind.Depth.ordinal());
		assertEquals(100, x.getMax(), 0.01);
		assertEquals(205, y.getMax(), 0.1);
		assertTrue(window.section != null);
		assertFalse(layer.isVisible(LayerKind.Map.ordinal()));
	}

	@Test
	void withoutALineThereIsNoSection() {
		MapWindow window = new MapWindow();
		assertNull(LayerMenu.addSection(window));
		assertTrue(window.getStatus().startsWith("Section: draw a line"));
	}
}
