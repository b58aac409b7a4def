/*
 * Builds a ViewportForm on a Controller entry whose settings file sits in a temporary folder. It
 * checks that typed origin, cell size and point values reach the readout and status. It checks
 * that non-numeric text keeps the last value, and that save then load restores the fields and the
 * viewport.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// ViewportForm: the grid transform form (FormPanel/LinkedPanel, NumberField, ViewportReadout on a Viewport).
class ViewportFormTest {

	@TempDir
	File dir;

	ViewportForm form() throws Exception {
		Controller c = new Controller();
		c.addEntry("viewport", "Grid transform settings", new File(dir, "viewport.properties").getPath());
		return new ViewportForm(c);
	}

	@Test
	void typedValuesMoveThePointThroughTheTransform() throws Exception {
		ViewportForm f = form();
		f.originX.setText("5");
		f.originY.setText("7");
		f.cellWidth.setText("10");
		f.cellHeight.setText("10");
		f.pointX.setText("25");
		f.pointY.setText("27");
		// With origin (5, 7) and 10-unit cells, point (25, 27) lies 20 along each axis from the
		// origin, which is grid cell (2, 2).
		assertEquals("grid (2, 2)  screen (2, 2)  back to world (25.0, 27.0)", f.readout.getText());
		assertEquals("bounds 1 x 1 cells, corner (25.0, 27.0)", f.status.getText());

		f.pointX.setText("abc");
		assertEquals("Not a number: abc", f.status.getText());
		assertEquals(25, f.pointX.getValue());
	}

	@Test
	void savesAndLoadsItsSettingsFile() throws Exception {
		ViewportForm f = form();
		f.loadButton.doClick();
		assertEquals("No settings saved yet", f.status.getText());
		f.originX.setText("100");
		f.angle.setText("0.5");
		f.saveButton.doClick();
		assertTrue(new File(f.getSettingsPath()).isFile());
		f.originX.setText("1");
		f.angle.setText("0");
		f.loadButton.doClick();
		assertEquals(100, f.originX.getValue());
		assertEquals(0.5, f.angle.getValue());
		assertEquals(100, f.viewport.getOriginX());
	}
}
