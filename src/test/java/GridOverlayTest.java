/*
 * Places primary and secondary point tables in AppContext2, clears the database and sets a
 * temporary data folder, restoring the saved context after each test. The test then adds a grid
 * overlay to a map window, counts its horizontal and vertical lines, and checks that painting
 * draws red.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GridOverlayTest {

	@TempDir
	File dir;

	DataTable savedPrimary, savedSecondary;

	String savedFolder;

	@BeforeEach
	void tables() {
		AppContext2 context = AppContext2.getInstance();
		savedPrimary = context.getPrimaryTable();
		savedSecondary = context.getSecondaryTable();
		savedFolder = context.getDataFolder();
		// Primary covers x 0 to 1000 and y 0 to 400; secondary adds (500,600), so y reaches 600
		// only through it.
		context.setPrimaryTable(GridCacheTest.points("primary", new double[][] { { 1, 0, 0 }, { 2, 1000, 400 } }));
		context.setSecondaryTable(GridCacheTest.points("secondary", new double[][] { { 7, 500, 600 } }));
		context.setDatabase(null);
		context.setDataFolder(dir.getPath());
	}

	@AfterEach
	void restore() {
		AppContext2 context = AppContext2.getInstance();
		context.setPrimaryTable(savedPrimary);
		context.setSecondaryTable(savedSecondary);
		// The database is cleared again so nothing set during the test carries over.
		context.setDatabase(null);
		context.setDataFolder(savedFolder);
	}

	@Test
	void theGridLinesCoverBothTablesAtTheirOwnSpacing() throws Exception {
		MapWindow window = new MapWindow();
		// Going by the messages below, 200 spaces the vertical lines and 100 the horizontal ones.
		GridOverlay overlay = LayerMenu.addGridOverlay(window, 200, 100);
		assertEquals(6, overlay.horizontalLines.size(), "y = 0 .. 500 every 100");
		assertEquals(5, overlay.verticalLines.size(), "x = 0 .. 800 every 200");
		java.awt.image.BufferedImage image = ViewTestUtil.paint(window.getModel());
		// More than 100 red pixels must appear in the painted image.
		assertTrue(ViewTestUtil.count(image, java.awt.Color.red) > 100);
	}
}
