import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

// DataSet's sample points: one series per source code (case-insensitive), no two points closer than 0.5.
class DataSetTest {

	@Test
	void addsSamplePointsPerSourceCode() {
		DataSet d = new DataSet();
		assertTrue(d.addPoint("A", 1, 10.0, 0, 5));
		// Codes match without case, and 10.3 is within 0.5 of 10.0, so this point is refused.
		assertFalse(d.addPoint("a", 1, 10.3, 1, 6));
		assertTrue(d.addPoint("B", 2, 10.0, 0, 5));
		// 11.0 is 1.0 from 10.0, so it is added to the same series.
		assertTrue(d.addPoint("a", 1, 11.0, 2, 7));
		assertEquals(2, d.series.size());
		Series a = d.getOrCreateSeries("A", 0);
		assertEquals(2, a.points.size());
		assertEquals(1.0, a.value);
		assertEquals(7, a.points.get(1).end);
	}
}
