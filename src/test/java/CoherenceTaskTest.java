/*
 * Checks that good picks are counted per shot and per receiver. A six-row pick table is put into
 * the shared AppContext2 singleton with shot and receiver id tables, the task is run through a
 * TaskManager queue, and the pick_count columns it adds to both id tables are read back. A second
 * case calls execute directly with no current table and expects failure.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// CoherenceTask counts the good picks (quality > 0.1) of each shot and receiver of the
// current table into a pick_count column of the shot (primary) and receiver (secondary) tables.
public class CoherenceTaskTest {

	@TempDir
	File dir;

	static DataTable idTable(String name, int... ids) {
		DataTable t = new DataTable(name);
		int c = t.addColumn("id", DataType.Int);
		for (int id : ids)
			t.setValue(t.addRow(), c, id);
		return t;
	}

	@Test
	public void countsGoodPicksPerShotAndReceiver() throws Exception {
		DataTable2 map = new DataTable2(dir.getPath(), "picks", new DataTable(), 1000);
		int s = map.addColumn("shot_id", DataType.Int);
		int r = map.addColumn("receiver_id", DataType.Int);
		int q = map.addColumn("quality", DataType.Float);
		// Each row is shot, receiver, quality; quality 1 passes the 0.1 limit and 0 does not. Shot
		// 1 has 1,1,0 giving 2 and shot 2 has 1,0,0 giving 1. Receiver 10 has 1,1 giving 2,
		// receiver 11 has 1,0 giving 1, and receiver 12 has 0,0 giving 0.
		int[][] rows = { { 1, 10, 1 }, { 1, 11, 1 }, { 1, 12, 0 }, { 2, 10, 1 }, { 2, 11, 0 }, { 2, 12, 0 } };
		for (int[] row : rows) {
			int i = map.addRow();
			map.setValue(i, s, row[0]);
			map.setValue(i, r, row[1]);
			map.setValue(i, q, (float) row[2]);
		}
		AppContext2 app = AppContext2.getInstance();
		app.setTable(map);
		DataTable shots = idTable("shots", 1, 2, 3);
		DataTable receivers = idTable("receivers", 10, 11, 12);
		app.setPrimaryTable(shots);
		app.setSecondaryTable(receivers);
		TaskManager manager = new TaskManager();
		CoherenceTask task = new CoherenceTask();
		manager.addTask(task);
		// The task runs through the manager's queue, so its failed flag is only read after the
		// queue has been run.
		TaskTestUtil.runQueue(manager);
		assertFalse(task.failed);
		int sc = shots.getColumnIndex("pick_count");
		assertEquals(2, shots.getInt(0, sc));
		assertEquals(1, shots.getInt(1, sc));
		// Shot 3 appears in no pick row, yet it still gets a count of 0.
		assertEquals(0, shots.getInt(2, sc));
		int rc = receivers.getColumnIndex("pick_count");
		assertEquals(2, receivers.getInt(0, rc));
		assertEquals(1, receivers.getInt(1, rc));
		assertEquals(0, receivers.getInt(2, rc));
	}

	@Test
	public void failsWithoutCurrentTable() {
		// The context is a singleton, so this clears the table that other cases may have set
		// before execute runs.
		AppContext2.getInstance().setTable(null);
		CoherenceTask task = new CoherenceTask();
		assertFalse(task.execute(new ProgressTracker()));
		assertTrue(task.failed);
	}
}
