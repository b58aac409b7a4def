import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

// PolarGrid bins samples into angle x radius sectors, each a weighted line fit.
class PolarGridTest {

	@Test
	void onlySectorsNearTheAngleGetWeight() {
		PolarGrid grid = new PolarGrid(new Placeholder(), 1000, 100, 12);
		for (int r = 50; r < 1000; r += 50)
			grid.accumulate(r, 0.3, 0.5 * r, 1.0); // value = radius / 2
		// With 12 sectors, sector + 6 is opposite angle 0.3 and must stay near zero weight.
		int sector = (int) (0.3 / grid.angleStep);
		// All samples share angle 0.3, so only that sector gathers weight.
		assertTrue(grid.cells[sector][3].weightSum > 0.001);
		assertTrue(grid.cells[(sector + 6) % 12][3].weightSum <= 0.001);
		grid.cells[sector][3].solve();
		assertTrue(grid.cells[sector][3].valid);
		assertEquals(2000.0, grid.cells[sector][3].scale, 1.0); // 1000 / slope 0.5
	}
}
