/*
 * Tests a layer of points each carrying a two-sample profile: interpolation between and along
 * them, selection by screen position once painted, XML save and load, and removal.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PointLayerTest {

	@TempDir
	File dir;

	/**
	 * Each item holds value at 0 and value + 1 at 10, so halfway, at 5, it reads value + 0.5.
	 */
	static Item2 item(double x, double y, double value) {
		Item2 item = new Item2();
		item.worldX = x;
		item.worldY = y;
		item.addPoint(0, value);
		item.addPoint(10, value + 1);
		return item;
	}

	@Test
	void paintedPointsAreSelectedInterpolatedAndSaved() throws Exception {
		PointLayer layer = new PointLayer();
		layer.points.add(item(0, 0, 10));
		layer.points.add(item(100, 0, 20));
		layer.points.add(item(0, 100, 30));
		DisplayModel model = ViewTestUtil.model();
		model.addLayer(layer, 0);
		model.fitted = true;
		ViewTestUtil.paint(model);
		assertEquals(10, layer.interpolateValue(0, 0, 0), 1e-3);
		assertEquals(10.5, layer.interpolateValue(0, 0, 5), 1e-3);
		assertEquals(20, layer.interpolate(100, 0)[0], 1e-3);
		double mid = layer.interpolateValue(50, 0, 0);
		assertTrue(mid > 10 && mid < 20);
		// Screen positions come from painting, which is why selectAt before paint throws;
		// (200,200) falls on the point at (100,0).
		assertTrue(layer.selectAt(200, 200));
		assertSame(layer.points.get(1), layer.selected);
		String path = new File(dir, "points.xml").getPath();
		layer.saveXml(path);
		PointLayer copy = new PointLayer();
		copy.loadXml(path);
		assertEquals(3, copy.size());
		assertEquals(20, copy.interpolate(100, 0)[0], 1e-3);
		layer.removeNearest(0, 200);
		assertEquals(2, layer.size());
	}

	@Test
	void savingWhereNoFileCanBeWrittenFails() {
		PointLayer layer = new PointLayer();
		layer.points.add(item(0, 0, 10));
		// A folder path cannot be written as a file, so saving there throws.
		assertThrows(Exception.class, () -> layer.saveXml(dir.getPath()));
	}

	@Test
	void selectingBeforeThePointsArePaintedFails() {
		PointLayer layer = new PointLayer();
		layer.points.add(item(0, 0, 10));
		assertThrows(Exception.class, () -> layer.selectAt(5, 5));
	}
}
