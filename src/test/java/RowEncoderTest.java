import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

// RowEncoder gives records with the same source x/y one code, and stores each code once as a table row.
class RowEncoderTest {

	@Test
	void oneRowPerKeyPair() throws Exception {
		DataTable2 source = EngineTestData.table(new String[] { "x", "y", "include" },
				new double[][] { { 1, 1, 1 }, { 1, 1, 1 }, { 2, 3, 1 }, { 2, 3, 0 }, { 5, 5, 0 } });
		source.setName("source");
		DataSet set = new DataSet();
		AppContext2.getInstance().loadRows(set, 0, source.getRowCount(), false);
		DataTable codes = new DataTable("codes");
		new RowEncoder(codes, false).encodeRows(set);
		int code = set.getSchema().getColumnIndex("source", "source");
		// Rows with equal x/y share a code, numbered from 1 in the order first seen: (1,1), (2,3),
		// (5,5).
		int[] expected = { 1, 1, 2, 2, 3 };
		for (int r = 0; r < expected.length; r++)
			assertEquals(expected[r], set.getRecord(r).getValues().getInt(code));
		assertEquals(3, codes.getRowCount()); // no include flag in the trace group: every code is kept
		// Codes table row 1 is code 2 with its x and y, 2 and 3.
		assertEquals(2, codes.getInt(1, codes.getColumnIndex("source")));
		assertEquals(2.0, codes.getDouble(1, codes.getColumnIndex("x")));
		assertEquals(3.0, codes.getDouble(1, codes.getColumnIndex("y")));
	}
}
