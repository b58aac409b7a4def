import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

// WeightedGrid spreads a value column over a regular grid by inverse-distance weights.
class WeightedGridTest {

	@Test
	void fourPointsOnATenByTenExtent() throws Exception {
		DataTable t = EngineTestData.plain("p", new String[] { "x", "y", "v" },
				new double[][] { { 0, 0, 1 }, { 10, 0, 2 }, { 0, 10, 3 }, { 10, 10, 4 } });
		AxisRange xr = new AxisRange(), yr = new AxisRange();
		xr.include(0); xr.include(10);
		yr.include(0); yr.include(10);
		// An extent of 0 to 10 on both axes must give 10 by 10 cells.
		WeightedGrid grid = new WeightedGrid(t, "x", "y", "v", xr, yr, 1, 0);
		float[][] mean = grid.meanGrid.getCells();
		float[][] weight = grid.weightSumGrid.getCells();
		assertEquals(10, mean.length);
		assertEquals(10, mean[0].length);
		assertTrue(mean[0][0] < 1.5f); // near the point of value 1
		assertTrue(mean[9][9] > 3.0f); // near the point of value 4
		// The corner cell lies next to a point, while the centre is far from all four, so the
		// corner's weight sum is the larger.
		assertTrue(weight[0][0] > weight[5][5]);
	}
}
