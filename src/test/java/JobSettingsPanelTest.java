/*
 * Fills a DataTable2 with four samples, installs it and a 10-by-10 grid in AppContext2, and
 * presses Run on a JobSettingsPanel with range 0 to 100. It checks that the listener fires once,
 * that the result grid's cells total three and that a display layer can be made from the grid.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// JobSettingsPanel: Run counts the project table's samples within [start, end) into a new grid.
class JobSettingsPanelTest {

	@TempDir
	File dir;

	@Test
	void runFillsAGridFromTheProjectTable() throws Exception {
		DataTable template = new DataTable("t");
		template.addColumn("x", DataType.Double);
		template.addColumn("y", DataType.Double);
		template.addColumn("value", DataType.Double);
		DataTable2 table = new DataTable2(dir.getPath(), "samples", template, 100);
		double[][] rows = { { 2.5, 2.5, 10 }, { 2.5, 2.5, 50 }, { 7.5, 7.5, 500 }, { 7.5, 7.5, 20 } };
		for (double[] r : rows) {
			int i = table.addRow();
			for (int c = 0; c < 3; c++)
				table.setValue(i, c, r[c]);
		}
		AppContext2 app = AppContext2.getInstance();
		app.setTable(table);
		app.setGrid(new Calculator(10, 10, 0, 0, 1, 1));

		JobSettingsPanel panel = new JobSettingsPanel();
		int[] fired = new int[1];
		panel.getNotifier().addListener((s, a) -> fired[0]++);
		assertNull(panel.getResult()); // not enabled
		panel.startField.setText("0");
		panel.endField.setText("100");
		panel.runButton.doClick();
		assertEquals(1, fired[0]);
		Calculator grid = panel.getResult();
		assertNotNull(grid);
		float total = 0;
		// Summing every cell gives the number of in-range samples, whichever cells they fall in.
		for (float[] row : grid.getCells())
			for (float v : row)
				total += v;
		assertEquals(3f, total, 1e-6); // 500 lies past the end
		assertNotNull(DisplayModel.gridLayer(grid));
	}
}
