/*
 * Exercises Viewport's conversions between world, grid and screen coordinates, its bounds grown by
 * includePoint, and its two persistence paths: a binary RandomAccessFile format and a settings
 * file.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.RandomAccessFile;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// Viewport: world <-> grid <-> screen conversion, bounds of included points, binary and settings persistence.
class ViewportTest {

	@TempDir
	File dir;

	@Test
	void convertsAndSavesItsParameters() throws Exception {
		Viewport v = new Viewport();
		v.setOrigin(5, 7);
		v.setCellSize(10, 10);
		// With origin 5, 7 and 10-unit cells, (25 - 5) / 10 and (27 - 7) / 10 give grid 2, 2;
		// screen equals grid here, and screenToWorld maps back.
		v.worldToScreen(25, 27);
		assertEquals(2, v.gridX);
		assertEquals(2, v.gridY);
		assertEquals(2, v.screenX);
		assertEquals(2, v.screenY);
		v.screenToWorld(2, 2);
		assertEquals(25, v.pointX, 1e-9);
		assertEquals(27, v.pointY, 1e-9);

		try (RandomAccessFile raf = new RandomAccessFile(new File(dir, "v.bin"), "rw")) {
			v.setAngle(0.25);
			v.save(raf);
			// Rewind so that load reads what save just wrote.
			raf.seek(0);
			Viewport back = new Viewport();
			back.load(raf);
			assertEquals(5, back.getOriginX());
			assertEquals(7, back.getOriginY());
			assertEquals(10, back.getCellWidth());
			assertEquals(0.25, back.getAngle());
		}
	}

	@Test
	void loadRejectsAFileOfAnotherKind() throws Exception {
		try (RandomAccessFile raf = new RandomAccessFile(new File(dir, "x.bin"), "rw")) {
			// A file holding only the int 42 must make load throw instead of yielding a viewport.
			raf.writeInt(42);
			raf.seek(0);
			assertThrows(Exception.class, () -> new Viewport().load(raf));
		}
	}

	@Test
	void settingsFileKeepsEachFieldUnderItsOwnKey() {
		Viewport v = new Viewport();
		v.setOrigin(100, 200);
		v.setCellSize(12, 30);
		v.setAngle(0.5);
		v.setOffsetX(3);
		String path = new File(dir, "viewport.properties").getPath();
		v.saveSettings(path);
		Viewport back = new Viewport();
		back.loadSettings(path);
		assertEquals(100, back.getOriginX());
		assertEquals(200, back.getOriginY());
		assertEquals(12, back.getCellWidth());
		assertEquals(30, back.getCellHeight());
		assertEquals(0.5, back.getAngle());
		assertEquals(3, back.getOffsetX());
	}

	@Test
	void boundsOfAScaledViewCountGridCells() {
		Viewport v = new Viewport();
		v.setCellSize(10, 10);
		v.scaleX = 4;
		v.scaleY = 4;
		v.update(true);
		v.includePoint(0, 0);
		// x spans 0..30 and y spans 0..10 with 10-unit cells, giving columns 0..3 and rows 0..1;
		// deltaX for x = 30 is 30 / 10 = 3.
		v.includePoint(30, 10);
		assertEquals(4, v.getColumnCount());
		assertEquals(2, v.getRowCount());
		v.worldToScreen(30, 10);
		assertEquals(3, v.deltaX);
	}

	@Test
	void includePointKeepsXAndYApart() {
		Viewport v = new Viewport();
		v.includePoint(10, 20);
		assertEquals(10, v.worldX, 1e-9);
		assertEquals(20, v.worldY, 1e-9);
	}

	@Test
	void aOneCellGridHasOneColumnAndOneRow() {
		Viewport v = new Viewport();
		// A 1 x 1 grid counts as one column and one row, not zero.
		v.setGridSize(1, 1);
		assertEquals(1, v.getColumnCount());
		assertEquals(1, v.getRowCount());
		v.setGridSize(4, 3);
		assertEquals(4, v.getColumnCount());
		assertEquals(3, v.getRowCount());
	}
}
