/*
 * Builds a CalcEngine from a periods file and two small parameter tables in the shared context. It
 * checks the per-period columns runAll writes, that relaxForwardAll returns true while it still
 * raises a value, and how applyAdjustments fills in records outside any period.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// CalcEngine: per-period columns from the parameter columns, relaxing, and record adjustments.
class CalcEngineTest {

	@TempDir
	Path folder;

	/**
	 * One row per array, with p1 in column 0 and p2 in column 1.
	 */
	static DataTable table(String name, double[][] rows) {
		DataTable t = new DataTable(name);
		t.addColumn("p1", DataType.Double);
		t.addColumn("p2", DataType.Double);
		for (double[] row : rows) {
			int r = t.addRow();
			t.setValue(r, 0, row[0]);
			t.setValue(r, 1, row[1]);
		}
		return t;
	}

	CalcEngine engine() throws Exception {
		// The file gives two periods, 0 to 10 and 10 to 20. The engine gets the path of "source"
		// inside the data folder and is expected to find those 2 periods.
		Files.write(folder.resolve("source.periods"), "0 10\n10 20\n".getBytes());
		AppContext2 context = AppContext2.getInstance();
		context.setDataFolder(folder.toString());
		context.setPrimaryTable(table("primary", new double[][] { { 100, 2 }, { 50, 0 } }));
		context.setSecondaryTable(table("secondary", new double[][] { { 10, 1 } }));
		return new CalcEngine(new File(folder.toFile(), "source").getPath(), context);
	}

	@Test
	void runAllFillsPeriodColumnsAndRelaxForwardRaisesFlatRows() throws Exception {
		CalcEngine engine = engine();
		assertEquals(2, engine.getTimeline().getPeriodCount());
		engine.runAll();
		DataTable primary = AppContext2.getInstance().getPrimaryTable();
		// u = p1 + p2 * start, x = p1 + p2 * end
		assertEquals(100, primary.getDouble(0, primary.getColumnIndex("u1")), 1e-9);
		// Row 0 has p1 = 100 and p2 = 2, so x1 = 100 + 2 * 10 = 120 and x2 = 100 + 2 * 20 = 140.
		// Row 1 has p2 = 0, so x2 stays at 50.
		assertEquals(120, primary.getDouble(0, primary.getColumnIndex("x1")), 1e-9);
		assertEquals(140, primary.getDouble(0, primary.getColumnIndex("x2")), 1e-9);
		assertEquals(50, primary.getDouble(1, primary.getColumnIndex("x2")), 1e-9);
		// row 1 does not grow from period 1 to 2: x2 is raised to x1 + 1
		assertTrue(engine.relaxForwardAll());
		assertEquals(51, primary.getDouble(1, primary.getColumnIndex("x2")), 1e-9);
		assertEquals(140, primary.getDouble(0, primary.getColumnIndex("x2")), 1e-9);
		// A second pass finds nothing left to raise and returns false. Row 0 keeps 140 because it
		// already grows from 120.
		assertFalse(engine.relaxForwardAll());
	}

	// three records: period 1, none (between), period 2
	static DataSet records() {
		// Each values row holds period, amplitude, base, mean and offset. The last three are
		// written into the columns of both periods.
		DataSet set = new DataSet();
		RecordSchema schema = set.getSchema();
		int period = schema.addColumn("Trace", "period", DataType.Int);
		int amplitude = schema.addColumn("Trace", "amplitude", DataType.Float);
		double[][] values = { { 1, 4, 2, 2, 1 }, { 0, 6, 0, 0, 0 }, { 2, 10, 5, 4, 2 } };
		for (double[] v : values) {
			Record r = set.addRecord();
			r.getValues().set(period, v[0]);
			r.getValues().set(amplitude, v[1]);
		}
		for (int t = 1; t <= 2; t++) {
			schema.addColumn("period", "start" + t, DataType.Float);
			int base = schema.addColumn("period", "base" + t, DataType.Float);
			int mean = schema.addColumn("period", "mean" + t, DataType.Float);
			int offset = schema.addColumn("period", "offset" + t, DataType.Float);
			for (int i = 0; i < 3; i++) {
				set.getRecord(i).getValues().set(base, values[i][2]);
				set.getRecord(i).getValues().set(mean, values[i][3]);
				set.getRecord(i).getValues().set(offset, values[i][4]);
			}
		}
		return set;
	}

	@Test
	void meanAdjustmentIsInterpolatedForRecordsOutsideThePeriods() throws Exception {
		CalcEngine engine = engine();
		DataSet set = records();
		// The expected results match -(mean + offset): -(2 + 1) = -3 and -(4 + 2) = -6. Record 1
		// has period 0, is marked invalid and gets the midpoint -4.5.
		engine.applyAdjustments(set, true, false, false, false);
		assertTrue(set.getRecord(0).valid);
		assertFalse(set.getRecord(1).valid);
		assertEquals(-3, set.getRecord(0).getAdjustment().getValue(), 1e-6);
		assertEquals(-6, set.getRecord(2).getAdjustment().getValue(), 1e-6);
		assertEquals(-4.5, set.getRecord(1).getAdjustment().getValue(), 1e-6);
		assertTrue(set.getSchema().hasColumn("Trace", "residual"));
	}

	@Test
	void anInvalidSourceNameIsRefused() {
		AppContext2.getInstance().setDataFolder(folder.toString());
		// An empty source name is expected to make the constructor throw.
		assertThrows(Exception.class, () -> new CalcEngine("", AppContext2.getInstance()));
	}
}
