/*
 * Fills the application's primary table and small data sets, then checks PopulationMapper's
 * mapping by id and its direction rule. The mapping writes x and y columns into each record; the
 * direction goes into both the record's flags and a Trace direction column.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

// PopulationMapper: positions looked up by id in the primary table's samples, and record directions.
class PopulationMapperTest {

	@Test
	void linearMappingTakesValueAndWeightOfTheIdsSample() {
		DataTable primary = new DataTable("primary");
		for (String c : new String[] { "x", "y", "z" })
			primary.addColumn(c, DataType.Double);
		double[][] rows = { { 0, 0, 10 }, { 0, 0, 20 }, { 5, 0, 7 } };
		for (double[] row : rows) {
			int r = primary.addRow();
			for (int c = 0; c < 3; c++)
				primary.setValue(r, c, row[c]);
		}
		// The mapper reads the primary table through AppContext2, so it has to be set before
		// applyAutoMapping runs.
		AppContext2.getInstance().setPrimaryTable(primary);
		DataSet set = new DataSet();
		int id = set.getSchema().addColumn("Trace", "id", DataType.Int);
		set.addRecord().getValues().set(id, 1);
		set.addRecord().getValues().set(id, 0);
		assertTrue(AppContext2.getInstance().isLinear());
		// isLinear is checked first because the expected values below are those of the linear
		// mapping.
		assertTrue(PopulationMapper.applyAutoMapping(set));
		int x = set.getSchema().getColumnIndex("Trace", "x"), y = set.getSchema().getColumnIndex("Trace", "y");
		assertEquals(7, set.getRecord(0).getValues().getDouble(x), 1e-9);
		assertEquals(1, set.getRecord(0).getValues().getDouble(y), 1e-9);
		assertEquals(15, set.getRecord(1).getValues().getDouble(x), 1e-9);
		assertEquals(2, set.getRecord(1).getValues().getDouble(y), 1e-9);
	}

	@Test
	void withoutAnIdColumnNothingIsMapped() {
		// A fresh DataSet has no Trace id column, so the linear mapping returns false.
		assertFalse(PopulationMapper.applyLinearMapping(new DataSet()));
	}

	@Test
	void directionIsTheSignProductTurnedOnCurveOne() throws Exception {
		DataSet set = new DataSet();
		int s = set.getSchema().addColumn("Source", "direction", DataType.Int);
		int r = set.getSchema().addColumn("Receiver", "direction", DataType.Int);
		int curve = set.getSchema().addColumn("Trace", "curve", DataType.Int);
		double[][] values = { { 1, -1, 0 }, { -1, -1, 1 }, { 1, 1, 0 } };
		for (double[] v : values) {
			Record record = set.addRecord();
			record.getValues().set(s, v[0]);
			record.getValues().set(r, v[1]);
			record.getValues().set(curve, v[2]);
		}
		// The direction is Source times Receiver, negated when curve is 1: 1 × -1 = -1, -1 × -1 =
		// 1 turned to -1, and 1 × 1 = 1.
		PopulationMapper.applyDirection(set, false);
		int dir = set.getSchema().getColumnIndex("Trace", "direction");
		assertEquals(-1, set.getRecord(0).getFlags().direction);
		assertEquals(-1, set.getRecord(1).getFlags().direction);
		assertEquals(1, set.getRecord(2).getFlags().direction);
		assertEquals(1, set.getRecord(2).getValues().getDouble(dir), 1e-9);
	}
}
