import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

// WaterLevelTask puts base level + depth x argument% into column WATER_LEVEL of the current
// (primary) table, in the row of each sample's id; depths beyond +-3000 are left alone.
public class WaterLevelTaskTest {

	@Test
	public void writesOffsetLevelsIntoTheCurrentTable() {
		DataTable table = new DataTable("primary");
		int id = table.addColumn("id", DataType.Int);
		int level = table.addColumn("WATER_LEVEL", DataType.Double);
		for (int i = 1; i <= 3; i++) {
			int r = table.addRow();
			table.setValue(r, id, i);
			// The -1 marks rows the task leaves untouched.
			table.setValue(r, level, -1.0);
		}
		AppContext2.getInstance().setPrimaryTable(table);

		WaterLevelTask task = new WaterLevelTask();
		int depth = task.samples.getSchema().addColumn("sample", "depth", DataType.Double);
		int base = task.samples.getSchema().addColumn("current", "WATER_LEVEL", DataType.Double);
		double[] depths = { 10, 20, 5000 };
		for (int i = 0; i < 3; i++) {
			Record r = task.samples.addRecord();
			// Sample ids 1 to 3 match the id column, which selects the table row to write.
			r.id = i + 1;
			r.getValues().set(depth, depths[i]);
			r.getValues().set(base, 100.0);
		}
		// With 50%: 100 + 10 * 0.5 = 105 and 100 + 20 * 0.5 = 110. The depth 5000 is beyond 3000
		// and is skipped.
		task.argument = "50";
		task.adjustCurrentLevels();

		assertEquals(105, table.getDouble(0, level), 1e-9);
		assertEquals(110, table.getDouble(1, level), 1e-9);
		assertEquals(-1, table.getDouble(2, level), 1e-9); // too deep: unchanged
		// Only the two written samples are listed in the results.
		assertEquals(2, task.getResults().values.get("current.WATER_LEVEL").size());
	}
}
