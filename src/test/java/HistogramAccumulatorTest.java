import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

// JobSettingsPanel runs HistogramAccumulator over the current table: the grid counts the samples
// whose value lies in [start, end) at their cell.
class HistogramAccumulatorTest {

	@Test
	void countsSamplesInRangePerCell() throws Exception {
		AppContext2.getInstance().setGrid(new Calculator(10, 10, 0, 0, 1, 1));
		EngineTestData.table(new String[] { "x", "y", "value", "weight" }, new double[][] {
				{ 0.5, 0.5, 10, 1 }, { 0.6, 0.4, 20, 0.5 }, { 3.5, 2.5, 30, 1 }, { 3.5, 2.5, 90, 1 }, { 20, 20, 10, 1 } });
		JobSettingsPanel panel = new JobSettingsPanel();
		// The range is [5, 50).
		panel.startField.setText("5");
		panel.endField.setText("50");
		panel.startJob();
		float[][] cells = panel.getResult().getCells();
		assertEquals(2f, cells[0][0]);
		assertEquals(1f, cells[3][2]); // 90 is out of range
		panel.flagCheck.setSelected(true); // full weight only
		panel.startJob();
		// With the flag on, the weight-0.5 sample is dropped and one count remains.
		assertEquals(1f, panel.getResult().getCells()[0][0]);
	}
}
