/*
 * Tests a map layer of editable points that is saved to its file on each change and interpolated
 * at any place, including into the primary and secondary tables.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class InterpolatedPointLayerTest {

	@TempDir
	File dir;

	DataTable savedPrimary, savedSecondary;

	@BeforeEach
	void tables() {
		// The tables are shared through AppContext2, so they are saved here and put back after
		// each test.
		savedPrimary = AppContext2.getInstance().getPrimaryTable();
		savedSecondary = AppContext2.getInstance().getSecondaryTable();
		AppContext2.getInstance().setPrimaryTable(InterpolatedGridLayerTest.points("primary", new double[][] { { 0, 0 }, { 40, 0 } }));
		AppContext2.getInstance().setSecondaryTable(InterpolatedGridLayerTest.points("secondary", new double[][] { { 0, 40 } }));
	}

	@AfterEach
	void restore() {
		AppContext2.getInstance().setPrimaryTable(savedPrimary);
		AppContext2.getInstance().setSecondaryTable(savedSecondary);
	}

	@Test
	void pointsAddedOnTheMapAreSavedSelectedAndInterpolated() throws Exception {
		String path = new File(dir, "points.xml").getPath();
		MapWindow window = new MapWindow();
		InterpolatedPointLayer layer = LayerMenu.addEditablePoints(window, path);
		assertTrue(window.getTool() instanceof RectangleSelectTool);
		// A new point becomes the selected one and starts at the layer's default value.
		layer.addPoint(0, 0, 10, 10);
		double value = layer.getSelectedPoint().value;
		assertEquals(layer.defaultValue, value, 1e-9);
		layer.getSelectedPoint().value = 500;
		layer.addPoint(40, 0, 5, 5);
		// At (0,0), the place of the point set to 500, the interpolation gives about 500.
		assertEquals(500, layer.interpolate(0, 0), 1);
		InterpolatedPointLayer copy = new InterpolatedPointLayer();
		copy.setFileName(path);
		// A second layer reading the file sees both points, so each add was saved.
		assertEquals(2, copy.getPointCount());
		LayerMenu.interpolatePoints(window);
		DataTable primary = AppContext2.getInstance().getPrimaryTable();
		int c = primary.getColumnIndex(Options.getColumnName(0));
		assertTrue(c >= 0);
		// Primary row 0 sits at (0,0), so its new column holds about 500.
		assertEquals(500, primary.getDouble(0, c), 1);
		assertTrue(AppContext2.getInstance().getSecondaryTable().hasColumn(Options.getColumnName(0)));
	}

	@Test
	void theRectangleToolAddsAndSelectsPoints() {
		MapWindow window = new MapWindow();
		InterpolatedPointLayer layer = LayerMenu.addEditablePoints(window, new File(dir, "p.xml").getPath());
		DisplayModel model = window.getModel();
		model.setSize(200, 200);
		model.getTransform().setSize(200, 200);
		// 200 pixels over 0..100 gives 2 pixels per unit; the right-button drag over screen x
		// 20..60 spans world x 10..30, so the centre is 20 and the x radius 10.
		model.getTransform().fit(0, 100, 0, 100);
		ViewTestUtil.drag(model, 20, 180, 60, 140, java.awt.event.MouseEvent.BUTTON3);
		assertEquals(1, layer.getPointCount());
		assertEquals(20, layer.getSelectedPoint().x, 1e-6);
		assertEquals(10, layer.getSelectedPoint().radiusX, 1e-6);
		AppContext app = AppContext.getInstance();
		javax.swing.JFrame before = app.getMainFrame(), frame = new javax.swing.JFrame();
		// The removal runs against a fresh frame so its cursor can be checked; finally puts the
		// real frame back.
		app.setMainFrame(frame, app.getDesktop(), app.getNavigator(), app.getActionRouter());
		try {
			LayerMenu.removeSelectedPoint(window);
		} finally {
			app.setMainFrame(before, app.getDesktop(), app.getNavigator(), app.getActionRouter());
		}
		assertEquals(0, layer.getPointCount());
		assertEquals(java.awt.Cursor.DEFAULT_CURSOR, frame.getCursor().getType()); // not left busy
	}
}
