import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

// ThresholdAlert (value mode) fills a column from the sparse map of each row's line, at its station.
class ThresholdAlertTest {

	@Test
	void fillsFromTheMapOfTheRowsLine() throws Exception {
		DataTable2 table = EngineTestData.table(new String[] { "line", "station", "value" },
				new double[][] { { 1, 10, -999 }, { 1, 11, -999 }, { 2, 10, -999 } });
		Cache<SparseFloatMap> maps = new Cache<SparseFloatMap>();
		SparseFloatMap map = new SparseFloatMap(1);
		map.capacity = 4;
		map.reset();
		map.add(10, 3.5f);
		maps.put(map, 1);
		SparseFloatMap other = new SparseFloatMap(5);
		other.capacity = 1;
		other.reset();
		other.add(10, 7f);
		maps.put(other, 5);
		ThresholdAlert alert = new ThresholdAlert(null, table, maps, "value");
		alert.run(table, null);
		assertEquals(3.5f, table.getFloat(0, 2));
		assertEquals(-999f, table.getFloat(1, 2)); // no station 11 in line 1
		assertEquals(-999f, table.getFloat(2, 2)); // no map for line 2
	}
}
