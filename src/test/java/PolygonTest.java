/*
 * Saves a square polygon to a file, loads it back and checks containment and painting, then checks
 * that a wrong file and a two-point outline are refused.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.io.File;
import java.io.RandomAccessFile;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PolygonTest {

	@TempDir
	File dir;

	@Test
	void aSavedPolygonLoadsAndAnswersContainment() throws Exception {
		String path = new File(dir, "p.bin").getPath();
		new Polygon(new double[] { 0, 100, 100, 0 }, new double[] { 0, 0, 100, 100 }).save(path);
		Polygon p = new Polygon();
		p.load(path);
		assertTrue(p.isReady());
		assertTrue(p.containsPoint(50, 50));
		assertFalse(p.containsPoint(150, 50));
		DisplayModel model = new DisplayModel(true);
		model.addLayer(p, 0);
		java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(200, 200, java.awt.image.BufferedImage.TYPE_INT_RGB);
		// After painting into a 200 by 200 image, the transform maps the square's centre to a
		// pixel, which must carry the fill colour 192, 255, 192.
		model.paintLayers(image.createGraphics(), 200, 200);
		ViewTransform t = model.getTransform();
		assertEquals(new Color(192, 255, 192).getRGB(), image.getRGB(t.toScreenX(50), t.toScreenY(50)));
	}

	@Test
	void anotherFileIsRefused() throws Exception {
		String path = new File(dir, "q.bin").getPath();
		RandomAccessFile f = new RandomAccessFile(path, "rw");
		f.writeInt(42);
		f.close();
		Exception e = assertThrows(Exception.class, () -> new Polygon().load(path));
		// The load fails with this exact message when the file starts with another int.
		assertEquals("Not a polygon file", e.getMessage());
	}

	@Test
	void twoPointsMakeNoPolygon() {
		assertFalse(new Polygon(new double[] { 0, 1 }, new double[] { 0, 1 }).isReady());
	}
}
