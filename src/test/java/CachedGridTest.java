import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

// CachedGrid interpolates a PointLayer tile once per lower-left tile corner and caches it.
class CachedGridTest {

	static Item2 item(double x, double y, double value) {
		Item2 item = new Item2();
		item.worldX = x;
		item.worldY = y;
		item.addPoint(0, value);
		// Each item gets two points, at 0 and 10, whose values differ by 1.
		item.addPoint(10, value + 1);
		return item;
	}

	@Test
	void tilesAreCachedPerCell() throws Exception {
		PointLayer layer = new PointLayer();
		layer.points.add(item(0, 0, 10));
		layer.points.add(item(4000, 0, 20));
		CachedGrid grid = new CachedGrid(layer, 2000, 0, 1, 5);
		// A tile holds 5 values, the same as the last constructor argument.
		float[] a = grid.getTile(100, 100);
		assertEquals(5, a.length);
		assertSame(a, grid.getTile(1900, 1500)); // same cell (lower left 0, 0)
		// Cells are 2000 wide: 100 and 1900 share the cell at 0, while 2100 falls in the next one.
		assertNotSame(a, grid.getTile(2100, 100));
		layer.points.clear();
		assertSame(a, grid.getTile(500, 500)); // cached: no interpolation needed
		assertThrows(Exception.class, () -> grid.getTile(9000, 9000)); // no points left to interpolate
	}
}
