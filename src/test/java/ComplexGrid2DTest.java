/*
 * Runs source columns through the 2-D transform and back. An impulse has a spectrum of all ones, a
 * non-square 2×8 grid round-trips within float tolerance, and a requested row count of 3 becomes
 * 4. Writing a short column zero-fills the rest of it.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

// ComplexGrid2D: 2-D transform of source columns, magnitudes, and the inverse back to the source.
class ComplexGrid2DTest {

	@Test
	void impulseHasAFlatSpectrumAndRoundTrips() throws Exception {
		ComplexGrid2D g = new ComplexGrid2D();
		g.allocate(4, 4);
		g.setSourceColumn(0, new double[] { 1, 0, 0, 0 });
		g.transform2D();
		g.computeMagnitudePhase();
		// A single 1 at the first sample transforms to magnitude 1 in every bin, which is also the
		// maximum.
		for (double[] row : g.getMagnitude())
			for (double m : row)
				assertEquals(1.0, m, 1e-9);
		assertEquals(1.0, g.getMaxMagnitude(), 1e-9);
		g.inverseTransform2D();
		double[] back = new double[4];
		g.getSourceColumn(0, back);
		assertArrayEquals(new double[] { 1, 0, 0, 0 }, back, 1e-9);
	}

	@Test
	void aNonSquareGridTransformsAndRoundTrips() throws Exception {
		ComplexGrid2D g = new ComplexGrid2D();
		g.allocate(2, 8);
		g.setSourceColumn(0, new double[] { 1, 0 });
		g.transform2D();
		g.computeMagnitudePhase();
		// Allocating 2 by 8 gives 2 magnitude rows.
		assertEquals(2, g.getMagnitude().length);
		for (double[] row : g.getMagnitude())
			for (double m : row)
				assertEquals(1.0, m, 1e-9);

		// Each column c holds c and 10 - c, so every column differs and a mix-up between columns
		// after the inverse would show.
		for (int c = 0; c < 8; c++)
			g.setSourceColumn(c, new float[] { c, 10 - c });
		g.transform2D();
		g.inverseTransform2D();
		float[] back = new float[2];
		for (int c = 0; c < 8; c++) {
			g.getSourceColumn(c, back);
			assertEquals(c, back[0], 1e-5);
			assertEquals(10 - c, back[1], 1e-5);
		}
	}

	@Test
	void aShortColumnIsZeroFilledInAPaddedGrid() throws Exception {
		ComplexGrid2D g = new ComplexGrid2D();
		g.allocate(3, 2);
		// Three requested rows are held as 4.
		assertEquals(4, g.getRowCount());
		g.setSourceColumn(1, new double[] { 5, 6, 7 });
		// The second, shorter write replaces the earlier 5,6,7; positions it does not cover read
		// back as 0 and not as 6 and 7.
		g.setSourceColumn(1, new double[] { 9 });
		double[] back = new double[3];
		g.getSourceColumn(1, back);
		assertArrayEquals(new double[] { 9, 0, 0 }, back);
	}
}
