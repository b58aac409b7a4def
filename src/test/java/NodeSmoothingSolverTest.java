/*
 * Builds a picks table of four shot and receiver times with weight 1 as the current table. Shots 1
 * to 3 form the primary table, with shot 3 marked skip, and receivers 1 and 2 form the secondary
 * table. The solver runs through the TaskManager queue. The test then checks the delay1 column
 * added to both tables and the table registry notice.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// NodeSmoothingSolver splits the weighted pick times of the current table into one delay per
// shot (primary table) and per receiver (secondary table), written to the output column.
public class NodeSmoothingSolverTest {

	@TempDir
	File dir;

	/**
	 * The table is named after its id column, and every row starts with skip = 0.
	 */
	static DataTable nodes(String idColumn, int... ids) {
		DataTable t = new DataTable(idColumn);
		int id = t.addColumn(idColumn, DataType.Int);
		int skip = t.addColumn("skip", DataType.Int);
		for (int v : ids) {
			int r = t.addRow();
			t.setValue(r, id, v);
			t.setValue(r, skip, 0);
		}
		return t;
	}

	@Test
	public void delaysOfShotsAndReceivers() throws Exception {
		DataTable2 picks = new DataTable2(dir.getPath(), "picks", new DataTable(), 1000);
		int s = picks.addColumn("shot_id", DataType.Int);
		int r = picks.addColumn("receiver_id", DataType.Int);
		int t = picks.addColumn("pick_time", DataType.Float);
		int w = picks.addColumn("weight", DataType.Float);
		// Each row holds a shot id, a receiver id and a pick time: 10, 12, 14 and 16.
		int[][] rows = { { 1, 1, 10 }, { 1, 2, 12 }, { 2, 1, 14 }, { 2, 2, 16 } };
		for (int[] row : rows) {
			int i = picks.addRow();
			picks.setValue(i, s, row[0]);
			picks.setValue(i, r, row[1]);
			picks.setValue(i, t, (float) row[2]);
			picks.setValue(i, w, 1f);
		}
		AppContext2 app = AppContext2.getInstance();
		app.setTable(picks);
		DataTable shots = nodes("shot_id", 1, 2, 3);
		// Shot 3, the skipped row, has no picks and ends with a delay of 0.
		shots.setValue(2, shots.getColumnIndex("skip"), 1);
		DataTable receivers = nodes("receiver_id", 1, 2);
		app.setPrimaryTable(shots);
		app.setSecondaryTable(receivers);
		java.util.ArrayList<Object> changed = new java.util.ArrayList<>();
		// Records every argument the table registry sends, so the new column's name can be found.
		app.getTableRegistry().addListener((source, arg) -> changed.add(arg));

		NodeSmoothingSolver solver = new NodeSmoothingSolver();
		solver.outputName = "delay1";
		TaskManager manager = app.getTaskManager();
		// The queue is cleared first, so only this solver runs.
		manager.clearTasks();
		manager.addTask(solver);
		TaskTestUtil.runQueue(manager);
		assertFalse(solver.failed);
		int sc = shots.getColumnIndex("delay1");
		int rc = receivers.getColumnIndex("delay1");
		// The split does not reproduce the picks exactly: shot 1 plus receiver 1 is 4.65344 +
		// 5.57568 = 10.229, against a pick of 10.
		assertEquals(4.65344, shots.getDouble(0, sc), 1e-4);
		assertEquals(8.3424, shots.getDouble(1, sc), 1e-4);
		assertEquals(0.0, shots.getDouble(2, sc), 1e-9);
		assertEquals(5.57568, receivers.getDouble(0, rc), 1e-4);
		assertEquals(7.42016, receivers.getDouble(1, rc), 1e-4);
		assertTrue(changed.contains("delay1"));
	}
}
