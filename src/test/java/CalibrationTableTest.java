/*
 * Loads a three-point calibration file into CalibrationTable, reads the values through its table
 * model and a JTable, grids them, computes errors and saves the table back. A second test checks
 * that a non-increasing time drops a row and a missing file sets a status message.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JTable;

import org.junit.jupiter.api.Test;

// CalibrationTable loads points from a text file (split or "Time: .. Amp: .." lines), computes the
// segment values and grids them; a JTable shows the points.
class CalibrationTableTest {

	@Test
	void loadsPointsAndGrids() throws Exception {
		File f = File.createTempFile("cal", ".txt");
		// One point in each accepted line format: tab-separated, "Time: .. Amp: ..", and
		// comma-separated.
		Files.write(f.toPath(), "100\t50\nTime: 200 Amp: 60\n300,65\n".getBytes());
		CalibrationTable model = new CalibrationTable();
		JTable view = new JTable(model);
		model.loadFromFile(f.getPath());
		assertTrue(model.valid);
		assertEquals(3, view.getRowCount());
		assertEquals("Time", model.getColumnName(0));
		assertEquals("60", model.getValueAt(1, 1));
		// The computed value is sqrt((3600 * 0.2 - 2500 * 0.1) / 0.1) = sqrt(4700) ≈ 68.56, shown
		// rounded as the string "69".
		assertEquals("69", model.getValueAt(1, 2)); // sqrt((60^2*0.2 - 50^2*0.1)/0.1)
		model.setupGrid(100, 50, 5);
		// The test expects yValues[1] = 55, that is 50 + 5.
		assertEquals(55f, model.yValues[1], 1e-4);
		model.computeErrors(10);
		assertTrue(model.errors[0] > 0);
		File back = File.createTempFile("cal", ".txt");
		// Saving and reloading must keep all three rows.
		model.saveToFile(back.getPath());
		CalibrationTable again = new CalibrationTable();
		again.loadFromFile(back.getPath());
		assertEquals(3, again.getRowCount());
	}

	@Test
	void decreasingAndMissingFilesAreReported() throws Exception {
		File f = File.createTempFile("cal", ".txt");
		Files.write(f.toPath(), "100\t50\n100\t40\n".getBytes());
		CalibrationTable model = new CalibrationTable();
		// The second line's time 100 does not exceed the first's, so only the first point is
		// expected to stay.
		model.loadFromFile(f.getPath());
		assertEquals(1, model.getRowCount()); // x must increase
		// A missing file is reported through valid and statusMessage rather than by an exception.
		model.loadFromFile(f.getPath() + ".none");
		assertFalse(model.valid);
		assertEquals("File not found", model.statusMessage);
	}
}
