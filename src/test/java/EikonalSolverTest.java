/*
 * Builds an on-disk database whose SIGNALS table holds a pick time for each of the 2 shots by 4
 * receivers. The shots and receivers are set as AppContext2's primary and secondary tables. run()
 * queues the solver on a TaskManager, captures standard output, and pulls out the mean error
 * printed for each iteration. With live shots the error falls sharply after the first iteration
 * and a middle cell's speed nears the true one. With every shot dead the reported error is zero
 * and that cell keeps the initial speed.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// EikonalSolver fits the current eikonal model's speeds to the SIGNALS table's picks of the
// shots (primary table) and receivers (secondary table); the mean error is printed per iteration.
public class EikonalSolverTest {

	@TempDir
	File dir;

	/**
	 * Each row is id, x, y; points() writes z as 0 and sets the dead flag for the whole table.
	 */
	static final double[][] SHOTS = { { 1, 50, 200 }, { 2, 350, 200 } };
	static final double[][] RECEIVERS = { { 10, 150, 100 }, { 11, 150, 300 }, { 12, 250, 100 }, { 13, 250, 300 } };

	static DataTable points(String name, double[][] rows, boolean dead) {
		DataTable t = new DataTable(name);
		int id = t.addColumn("id", DataType.Int), x = t.addColumn("x", DataType.Double), y = t.addColumn("y", DataType.Double),
				z = t.addColumn("z", DataType.Double), d = t.addColumn("dead", DataType.Bool);
		for (double[] p : rows) {
			int r = t.addRow();
			t.setValue(r, id, (int) p[0]);
			t.setValue(r, x, p[1]);
			t.setValue(r, y, p[2]);
			t.setValue(r, z, 0.0);
			t.setValue(r, d, dead);
		}
		return t;
	}

	// 2 shots x 4 receivers, picked at a true speed of 2000 m/s (ms)
	void setUp(boolean deadShots) throws Exception {
		DbConnection db = new DbConnection(false, new File(dir, "db").getPath());
		DataTable signals = new DataTable("SIGNALS");
		int s = signals.addColumn("shot", DataType.Int), r = signals.addColumn("receiver", DataType.Int),
				t = signals.addColumn("time", DataType.Float);
		for (double[] shot : SHOTS)
			for (double[] rec : RECEIVERS) {
				int row = signals.addRow();
				signals.setValue(row, s, (int) shot[0]);
				signals.setValue(row, r, (int) rec[0]);
				// Distance in metres divided by 2 is the travel time in ms at 2000 m/s. Shot 1
				// (50, 200) to receiver 10 (150, 100) is hypot(100, 100) ≈ 141.42 m, so 70.71 ms.
				signals.setValue(row, t, (float) (Math.hypot(shot[1] - rec[1], shot[2] - rec[2]) / 2));
			}
		db.addRecord(signals);
		AppContext2 app = AppContext2.getInstance();
		app.setDatabase(db);
		app.setPrimaryTable(points("shots", SHOTS, deadShots));
		app.setSecondaryTable(points("receivers", RECEIVERS, false));
	}

	static ArrayList<Double> run(EikonalSolver solver) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream text = new ByteArrayOutputStream();
		// Standard output is swapped for a buffer and restored in finally, so the console comes
		// back even if the run throws.
		System.setOut(new PrintStream(text, true));
		try {
			TaskManager manager = new TaskManager();
			manager.addTask(solver);
			TaskTestUtil.runQueue(manager);
		} finally {
			System.setOut(out);
		}
		ArrayList<Double> errors = new ArrayList<Double>();
		// Each "Mean error N ms" line adds one number in print order, so the list has one entry
		// per iteration.
		Matcher m = Pattern.compile("Mean error ([0-9.]+) ms").matcher(text.toString());
		while (m.find())
			errors.add(Double.parseDouble(m.group(1)));
		return errors;
	}

	@Test
	public void fitsTheSpeedsToThePicks() throws Exception {
		setUp(false);
		EikonalSolver solver = new EikonalSolver();
		solver.model = new EikonalModel(new Calculator(40, 40, 0, 0, 10, 10), 1, 0, 10);
		solver.initialSpeed = 1000;
		solver.iterationCount = 2;
		ArrayList<Double> errors = run(solver);
		assertFalse(solver.failed);
		assertEquals(2, errors.size());
		// At 1000 m/s every predicted time is double the pick. The 70.71 ms pick is predicted as
		// 141.42 ms, so the first mean error is well over 50.
		assertTrue(errors.get(0) > 50, "first iteration at half the speed: " + errors);
		assertTrue(errors.get(1) < errors.get(0) / 3, "the error drops: " + errors);
		// between the shots and receivers the speed moved from 1000 toward 2000 m/s
		float speed = solver.model.getData().getCells()[20][20];
		assertTrue(speed > 1500 && speed < 2300, "speed " + speed);
	}

	@Test
	public void deadShotsLeaveTheModelAtTheInitialSpeed() throws Exception {
		setUp(true);
		EikonalSolver solver = new EikonalSolver();
		solver.model = new EikonalModel(new Calculator(40, 40, 0, 0, 10, 10), 1, 0, 10);
		solver.initialSpeed = 1000;
		solver.iterationCount = 1;
		ArrayList<Double> errors = run(solver);
		// With every shot marked dead, the first reported mean error is exactly 0 and cell
		// [20][20] is left at 1000.
		assertEquals(0.0, errors.get(0), 1e-9);
		assertEquals(1000f, solver.model.getData().getCells()[20][20], 0.01f);
	}
}
