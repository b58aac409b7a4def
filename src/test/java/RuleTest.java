import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

// Rule copies the source column into the target where the source is at least minValue and the
// target below maxValue, and every range entry holds.
class RuleTest {

	@Test
	void copiesSourceWhereConditionsHold() throws Exception {
		DataTable2 table = EngineTestData.table(new String[] { "s", "t" }, new double[][] { { 5, 0 }, { 1, 0 } });
		// A source of 5 is copied and a source of 1 is not.
		Rule rule = new Rule(table, "s", "t", false, 0, false, 10f, 2f);
		rule.run(table, null);
		assertEquals(5f, table.getFloat(0, 1));
		assertEquals(0f, table.getFloat(1, 1));
	}

	@Test
	void rangeEntryOnAnotherColumnAndTargetLimit() throws Exception {
		DataTable2 table = EngineTestData.table(new String[] { "s", "t", "q" },
				new double[][] { { 5, 0, 1 }, { 6, 0, 9 }, { 7, 20, 1 } });
		Rule rule = new Rule(table, "s", "t", false, 0, false, 10f, 2f);
		// The entry limits q to 0..5.
		rule.addEntry("table", "q", 0, 5);
		rule.run(table, null);
		assertEquals(5f, table.getFloat(0, 1));
		assertEquals(0f, table.getFloat(1, 1)); // q out of range
		assertEquals(20f, table.getFloat(2, 1)); // target not below 10
	}

	@Test
	void referenceValueEntry() throws Exception {
		DataTable2 table = EngineTestData.table(new String[] { "s", "t" }, new double[][] { { 5, 0 } });
		Rule rule = new Rule(table, "s", "t", false, 0, false, 10f, 2f);
		// The entry names the reference value rather than a column.
		rule.addEntry("table", "reference", 1, 2);
		rule.run(table, null); // refValue 0 is below the range
		assertEquals(0f, table.getFloat(0, 1));
	}
}
