/*
 * Draws two gather lines on a MapWindow through LayerMenu.addGatherLine. It then checks that the
 * window's ShapeFileLayer lists both, finds the line nearer a point and each line by name, offers
 * the next free name, and that painting the model gives black pixels.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ShapeFileLayerTest {

	@TempDir
	File dir;

	@Test
	void gatherLinesDrawnOnTheMapAreListedAndFound() throws Exception {
		String folder = dir.getPath();
		MapWindow window = new MapWindow();
		window.lastLine = new double[] { 0, 0, 100, 0 };
		LayerMenu.addGatherLine(window, folder, "north");
		window.lastLine = new double[] { 0, 500, 100, 500 };
		LayerMenu.addGatherLine(window, folder, "south");
		ShapeFileLayer layer = window.findLayer(ShapeFileLayer.class);
		assertEquals(2, layer.getNames().size());
		assertTrue(window.getStatus().startsWith("2 gather lines"));
		// (50, 30) is 30 from the line at y 0 and 470 from the one at y 500.
		assertEquals("north", layer.findNearest(50, 30).getName());
		assertEquals("south", layer.findByName("south").getName());
		assertNull(layer.findByName("east"));
		assertEquals("line1000", layer.nextFreeName());
		DisplayModel model = window.getModel();
		model.fitted = false;
		// Painting needs the model, so it is taken from the window after both lines are added.
		java.awt.image.BufferedImage image = ViewTestUtil.paint(model);
		assertTrue(ViewTestUtil.count(image, java.awt.Color.black) > 50, "the lines");
	}
}
