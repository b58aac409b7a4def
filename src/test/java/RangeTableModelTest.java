/*
 * Feeds the positions 0, 10, ..., 300 into RangeTableModel and reads back the start, end and count
 * of the first two windows, each returned as a string.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

// RangeTableModel counts positions in overlapping windows (width 100, 25 % overlap).
class RangeTableModelTest {

	@Test
	void countsPositionsPerWindow() {
		RangeTableModel model = new RangeTableModel(new Chart());
		// Each position is passed as both arguments of buildRanges.
		for (int p = 0; p <= 300; p += 10)
			model.buildRanges(p, p);
		assertEquals("Start", model.getColumnName(0));
		assertEquals("0", model.getValueAt(0, 0));
		assertEquals("100", model.getValueAt(0, 1));
		assertEquals("11", model.getValueAt(0, 2)); // 0, 10, ..., 100
		// Windows 100 wide with a 25 % overlap begin every 75 units, so the second one starts at
		// 75.
		assertEquals("75", model.getValueAt(1, 0));
		assertEquals("10", model.getValueAt(1, 2)); // 75..175 holds 80 .. 170
	}
}
