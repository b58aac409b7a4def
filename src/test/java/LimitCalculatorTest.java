/*
 * Sets two small tables as the primary and secondary tables of AppContext2, runs
 * LimitCalculator.refresh once, then checks every row of both tables for the two new columns.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

// LimitCalculator.refresh gives both tables an upper (max) and a lower (min) column.
class LimitCalculatorTest {

	@Test
	void addsUpperAndLowerColumns() {
		String[] cols = { "ratio1", "velocity0", "velocity1", "uncertainty1" };
		// The second primary row has a ratio of 0, which the last assertion relies on.
		DataTable primary = EngineTestData.plain("p", cols, new double[][] { { 100, 1500, 2000, 50 }, { 0, 1000, 3000, 10 } });
		DataTable secondary = EngineTestData.plain("s", cols, new double[][] { { 10, 1800, 2000, 20 } });
		AppContext2.getInstance().setPrimaryTable(primary);
		AppContext2.getInstance().setSecondaryTable(secondary);
		LimitCalculator.refresh();
		for (DataTable t : new DataTable[] { primary, secondary }) {
			int upper = t.getColumnIndex("upper"), lower = t.getColumnIndex("lower");
			assertTrue(upper >= 0 && lower >= 0);
			for (int r = 0; r < t.getRowCount(); r++) {
				// For every row, upper is never below lower and lower stays above zero.
				assertTrue(t.getDouble(r, upper) >= t.getDouble(r, lower));
				assertTrue(t.getDouble(r, lower) > 0);
			}
		}
		// no ratio: the two limits meet
		assertEquals(primary.getDouble(1, primary.getColumnIndex("upper")), primary.getDouble(1, primary.getColumnIndex("lower")), 1e-9);
	}
}
