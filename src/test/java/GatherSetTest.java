/*
 * Tests a line of evenly spaced points that collects nearby traces per point, saves them to
 * per-point files beside an index file and reads each point back. A GatherSet built with line
 * coordinates starts the line empty; one built from a path alone reopens what save wrote.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GatherSetTest {
	@TempDir
	File dir;

	/**
	 * Each record gets y 0, tile 10 plus its index and samples {i, -2i, 0.5}, so a record read
	 * back can be told apart.
	 */
	static DataSet traces(double... xs) {
		DataSet set = new DataSet();
		int x = set.getSchema().addColumn("gather", "x", DataType.Double);
		int y = set.getSchema().addColumn("gather", "y", DataType.Double);
		int tile = set.getSchema().addColumn("gather", "tile", DataType.Int);
		for (int i = 0; i < xs.length; i++) {
			Record r = set.addRecord();
			r.getValues().set(x, xs[i]);
			r.getValues().set(y, 0.0);
			r.getValues().set(tile, 10 + i);
			r.getSeries().setValues(new float[] { i, -2 * i, 0.5f }, 3);
			r.getSeries().setSpacing(0.002f);
		}
		return set;
	}

	@Test
	void collectsTracesNearItsPointsAndReadsThemBack() throws Exception {
		DataSet source = traces(0, 38, 42, 80);
		source.getRecord(3).selected = true;
		AppContext2.getInstance().setDataSet(source);
		String path = new File(dir, "line").getPath();
		// From (0,0) toward (100,0) with points 40 apart there are points at x 0, 40 and 80, so
		// traces at 0, 38, 42 and 80 fall to points 0, 1, 1 and 2.
		GatherSet line = new GatherSet(path, 0, 0, 100, 0, 40, 10);
		assertEquals(3, line.pointCount());
		assertEquals(40, line.getX(1), 1e-9);
		line.extractSeries(source);
		line.save();

		GatherSet again = new GatherSet(path);
		assertEquals(3, again.pointCount());
		int[] counts = new int[3];
		DataSet set = new DataSet();
		for (int i = 0; i < 3; i++) {
			set.reset(false);
			again.readPointInto(i, set, false);
			counts[i] = set.size();
		}
		assertArrayEquals(new int[] { 1, 2, 1 }, counts);

		set.reset(false);
		again.readPointInto(1, set, false);
		float[] v = new float[3];
		// Point 1 keeps source order, so its second record is the trace at 42: samples {2, -4,
		// 0.5} and tile 12.
		set.getRecord(1).getSeries().copyTo(v);
		assertArrayEquals(new float[] { 2, -4, 0.5f }, v, 1e-3f);
		assertEquals(12, set.getRecord(1).getValues().getInt(set.getSchema().getColumnIndex("gather", "tile")));
	}

	static int[] counts(GatherSet line) throws Exception {
		int[] counts = new int[line.pointCount()];
		DataSet set = new DataSet();
		for (int i = 0; i < counts.length; i++) {
			// Reset first, since the reused DataSet would otherwise add each point's records to
			// the last one's.
			set.reset(false);
			line.readPointInto(i, set, false);
			counts[i] = set.size();
		}
		return counts;
	}

	@Test
	void tracesAddedToAReopenedSetAreKept() throws Exception {
		AppContext2.getInstance().setDataSet(traces(0));
		String path = new File(dir, "line").getPath();
		GatherSet line = new GatherSet(path, 0, 0, 100, 0, 40, 10);
		line.extractSeries(traces(0, 40));
		line.save();
		GatherSet again = new GatherSet(path);
		// Point 1 ends with the trace at 40 saved before and the one at 42 added now.
		again.extractSeries(traces(42, 80));
		again.save();
		assertArrayEquals(new int[] { 1, 2, 1 }, counts(new GatherSet(path)));
	}

	@Test
	void aPointFileThatCannotBeWrittenFailsTheSave() throws Exception {
		AppContext2.getInstance().setDataSet(traces(0));
		String path = new File(dir, "line").getPath();
		GatherSet line = new GatherSet(path, 0, 0, 100, 0, 40, 10);
		line.extractSeries(traces(0, 40, 80));
		// delete only succeeds because extractSeries already wrote point 1's file; a folder in its
		// place makes save throw.
		File point = new File(path + "_0001.bin");
		assertTrue(point.delete() && point.mkdir());
		assertThrows(Exception.class, line::save);
	}

	@Test
	void aLineMadeAgainHoldsOnlyItsNewTraces() throws Exception {
		AppContext2.getInstance().setDataSet(traces(0));
		String path = new File(dir, "line").getPath();
		GatherSet line = new GatherSet(path, 0, 0, 100, 0, 40, 10);
		line.extractSeries(traces(0, 2, 40, 80));
		line.save();
		// A line built again on the same path starts empty, so only the trace at 40 remains, on
		// point 1.
		line = new GatherSet(path, 0, 0, 100, 0, 40, 10);
		line.extractSeries(traces(40));
		line.save();
		GatherSet again = new GatherSet(path);
		assertArrayEquals(new int[] { 0, 1, 0 }, counts(again));
		DataSet set = new DataSet();
		again.readPointInto(1, set, false);
		assertEquals(10, set.getRecord(0).getValues().getInt(set.getSchema().getColumnIndex("gather", "tile")));
	}

	@Test
	void aReopenedLineOfOnePointKeepsItsPlace() throws Exception {
		String path = new File(dir, "line").getPath();
		// Length 10 with points 20 apart still gives one point, at the start (5,7).
		new GatherSet(path, 5, 7, 15, 7, 20, 5).save();
		GatherSet again = new GatherSet(path);
		assertEquals(1, again.pointCount());
		assertEquals(5, again.getX(0), 1e-9);
		assertEquals(7, again.getY(0), 1e-9);
	}

	@Test
	void loadedOutputAndFolderDataNumberTheirRecords() throws Exception {
		String path = new File(dir, "line").getPath();
		new GatherSet(path, 0, 0, 100, 0, 40, 10).save();
		GatherSet line = new GatherSet(path);
		// Record 2 is the trace at 80, which lies on point 2 at x 80.
		line.writeOutput("out.bin", traces(0, 40, 80), 0.002f, 0f, 3);
		line.writeToFolder("folder.bin", traces(0, 40, 80), 0.002f, 0f, 3);
		for (DataSet data : new DataSet[] { line.loadOutput("out.bin"), line.loadFolderData("folder.bin") }) {
			// the columns added: the record's number, then its point's x and y
			assertEquals(2, data.getRecord(2).getValues().getInt(0));
			assertEquals(80, data.getRecord(2).getValues().getDouble(1), 1e-9);
		}
	}

	@Test
	void aBufferWhoseBuildStoppedIsBuiltAgain() throws Exception {
		String path = new File(dir, "line").getPath();
		GatherSet line = new GatherSet(path, 0, 0, 100, 0, 40, 10);
		line.save();
		line.getIndex().start(40, 0, 16, 1f, 1); // stopped before finish()
		assertTrue(new GatherSet(path).needsUpdate(40));
		line.getIndex().finish();
		assertFalse(new GatherSet(path).needsUpdate(40));
	}

	@Test
	void aFileOfAnotherKindIsNotAGatherSet() throws Exception {
		File f = new File(dir, "x.idx");
		// A lone int 1 in the path's .idx file is enough for the reopen to reject it.
		try (java.io.RandomAccessFile raf = new java.io.RandomAccessFile(f, "rw")) {
			raf.writeInt(1);
		}
		Exception e = assertThrows(Exception.class, () -> new GatherSet(new File(dir, "x").getPath()));
		assertEquals("Not a gather set file", e.getMessage());
	}
}
