/*
 * Lays out a cache under one base path: two 4 x 3 grids, and a properties file giving three
 * points, two values, a record size of six and bounds of -1 to 5. It adds a row-2 values file of
 * the six floats 0 to 5 and a metrics file of six floats per point, each p * 10 + m. It then
 * checks that SeriesDataCache loads this and turns row 2 into a data set of three records, and
 * that collectSeries finds points until the range is marked missing.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.RandomAccessFile;
import java.io.PrintWriter;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SeriesDataCacheTest {
	@TempDir
	File dir;

	@Test
	void loadsARowsPointsAndCollectsTheValuesAboveOne() throws Exception {
		String base = new File(dir, "cache").getPath();
		// a 4 x 3 grid of 10 x 10 cells from (100, 200)
		new Calculator(4, 3, 100, 200, 10, 10).save(base + ".grid");
		new Calculator(4, 3, 100, 200, 10, 10).save(base + ".meta.grid");
		try (PrintWriter out = new PrintWriter(base + ".properties")) {
			out.println("pointCount=3");
			out.println("valueCount=2");
			out.println("recordSize=6");
			out.println("lowerBound=-1");
			out.println("upperBound=5");
		}
		try (RandomAccessFile f = new RandomAccessFile(base + "_row2.values", "rw")) {
			for (int i = 0; i < 6; i++)
				f.writeFloat(i);
		}
		try (RandomAccessFile f = new RandomAccessFile(base + "_row2.metrics", "rw")) {
			for (int p = 0; p < 3; p++)
				for (int m = 0; m < 6; m++)
					f.writeFloat(p * 10 + m);
		}
		SeriesDataCache cache = new SeriesDataCache();
		cache.load(base);
		assertTrue(cache.isLoaded());

		DataSet set = cache.loadDataset(2);
		assertEquals(3, set.size());
		assertEquals(4, set.getLegend().size());
		RecordSchema s = set.getSchema();
		Record r = set.getRecord(1);
		// Record 1 is point 1 of row 2: frame holds the row number and mark the point index.
		assertEquals(2, r.getValues().getInt(s.getColumnIndex("point", "frame")));
		assertEquals(1, r.getValues().getInt(s.getColumnIndex("point", "mark")));
		assertEquals(125, r.getValues().getDouble(s.getColumnIndex("point", "lon")));
		assertEquals(215, r.getValues().getDouble(s.getColumnIndex("point", "lat")));
		// 13 can only come from the metrics file: point 1, position 3, 1 * 10 + 3.
		assertEquals(13, r.getValues().getDouble(s.getColumnIndex("point", "series2")));
		// A length of 2 matches valueCount, and the upper bound of 5 matches upperBound in the
		// properties.
		assertEquals(2, r.getSeries().getLength());
		assertEquals(5f, r.getSeries().getUpperBound());

		// metric 0 of the points: 2, 12, 22 (all above 1); of a missing row: none
		Calculator c = cache.collectSeries(0);
		assertNotNull(c);
		assertEquals(3, c.points.size());
		// After this the same metric gives null instead of a Calculator.
		cache.markMissingRange(0);
		assertNull(cache.collectSeries(0));
	}
}
