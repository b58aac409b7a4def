/*
 * Checks the cases where OutlierRejector changes nothing: the deviation check left off, a column
 * name the table lacks, and samples that already hold the missing marker. Each case runs the
 * rejector directly and then reads rejectedCount.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

// OutlierRejector: values far from the running mean become -9999; a missing column is ignored.
class OutlierRejectorTest {

	@Test
	void deviationCheckOffAndMissingColumnRejectNothing() throws Exception {
		double[][] rows = { { 1 }, { 1 }, { 1 }, { 1 }, { 1 }, { 1 }, { 1 }, { 1 }, { 100 } };
		DataTable2 table = EngineTestData.table(new String[] { "v" }, rows);
		OutlierRejector off = new OutlierRejector(table, "v");
		off.run(table, null);
		assertEquals(0, off.rejectedCount);
		OutlierRejector missing = new OutlierRejector(table, "nothing");
		missing.useDeviationCheck = true;
		missing.run(table, null);
		assertEquals(0, missing.rejectedCount);
		// With the column missing, the wild value in row 8 keeps 100 rather than becoming -9999.
		assertEquals(100f, table.getFloat(8, 0));
	}

	@Test
	void valuesAlreadyMissingAreSkipped() throws Exception {
		double[][] rows = { { 5 }, { 5 }, { -9999 }, { 5 } };
		DataTable2 table = EngineTestData.table(new String[] { "v" }, rows);
		OutlierRejector rejector = new OutlierRejector(table, "v");
		rejector.useDeviationCheck = true;
		rejector.run(table, null);
		assertEquals(0, rejector.rejectedCount);
	}
}
