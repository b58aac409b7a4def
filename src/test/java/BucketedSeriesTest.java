import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

// BucketedSeries sorts the rows of the current table into buckets of their x, optionally split by
// the side of the row's secondary point against its primary point (rotated coordinates).
class BucketedSeriesTest {

	@Test
	void bucketsByXAndSide() throws Exception {
		// A rotation of 0 leaves the coordinates as they are, so the x values can be read
		// directly.
		Prefs.put("surveyRotation", 0.0);
		DataTable2 table = EngineTestData.table(new String[] { "x", "primary", "secondary" },
				new double[][] { { 10, 0, 0 }, { 50, 0, 1 }, { 150, 1, 0 }, { 260, 1, 1 } });
		AppContext2.getInstance().setPrimaryTable(EngineTestData.plain("p", new String[] { "x", "y" }, new double[][] { { 0, 0 }, { 100, 0 } }));
		AppContext2.getInstance().setSecondaryTable(EngineTestData.plain("s", new String[] { "x", "y" }, new double[][] { { 50, 0 }, { 300, 0 } }));
		RunPanel owner = new RunPanel(false, false);
		BucketedSeries series = new BucketedSeries(owner);
		series.buildBuckets(owner, 100);
		assertEquals(3, series.buckets.size()); // 0..100, 100..200, 200..300
		assertArrayEquals(new int[] { 0, 1 }, series.buckets.get(0).indices);
		assertEquals(1, series.buckets.get(2).position);
		series.splitBuckets = true;
		series.buildBuckets(owner, 100);
		// Each x bucket is followed by its second-side bucket. Buckets 2 and 3 both cover
		// 100..200, so row 2 (x 150, second side) lands in bucket 3.
		assertEquals(6, series.buckets.size());
		// row 0: secondary 50 - primary 0 > 0 stays on the first side; row 2: 50 - 100 < 0 goes to the second
		assertArrayEquals(new int[] { 0, 1 }, series.buckets.get(0).indices);
		assertArrayEquals(new int[] { 2 }, series.buckets.get(3).indices);
		// A step of -1 marks the second side.
		assertEquals(-1, series.buckets.get(3).step);
	}
}
