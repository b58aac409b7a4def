/*
 * Each test fills a table, makes it the context's current table and data folder, runs
 * ExternalMerger through a TaskManager queue and reads the written files directly. The checks
 * cover key order and row pointers in sorted.bin, the distinct-key count and per-key headers in
 * index.bin, a rerun over fewer rows replacing both files, ordering by a second key, and the
 * failure cases. The failure with too many runs also checks that the temp folder is removed.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// ExternalMerger sorts the rows of the current table by one or two int key columns into
// sort_<keys>/sorted.bin (fixed-size records: key0, key1, row, ...) and writes the index
// sort_<keys>/index.bin (version, maxLength, recordSize, one header per distinct key pair).
public class ExternalMergerTest {

	@TempDir
	File dir;

	/**
	 * The merger reads the context's current table and data folder, so both are set here.
	 */
	DataTable2 table(int[] shots, int[] receivers) {
		DataTable2 table = new DataTable2(dir.getPath(), "picks", new DataTable(), 1000);
		int shot = table.addColumn("shot", DataType.Int);
		int rcv = table.addColumn("rcv", DataType.Int);
		for (int r = 0; r < shots.length; r++) {
			int i = table.addRow();
			table.setValue(i, shot, shots[r]);
			table.setValue(i, rcv, receivers[r]);
		}
		AppContext2 app = AppContext2.getInstance();
		app.setTable(table);
		app.setDataFolder(dir.getPath());
		return table;
	}

	ExternalMerger run(String first, String second) throws Exception {
		ExternalMerger task = new ExternalMerger(first, second);
		TaskManager manager = new TaskManager();
		manager.addTask(task);
		TaskTestUtil.runQueue(manager);
		return task;
	}

	@Test
	public void sortsRowsByOneKeyAndIndexesTheKeys() throws Exception {
		int[] shots = { 5, 2, 9, 2, 7, 1, 5, 3, 8, 2 };
		table(shots, new int[10]);
		ExternalMerger task = run("shot", null);
		assertFalse(task.failed, task.errorMessage);
		File base = new File(dir, "sort_shot");
		assertFalse(new File(base, "temp").exists());

		// Each sorted record takes 44 bytes.
		int recordSize = 40 + 2 * 2;
		RandomAccessFile sorted = new RandomAccessFile(new File(base, "sorted.bin"), "r");
		assertEquals(10 * recordSize, sorted.length());
		int previous = Integer.MIN_VALUE;
		for (int i = 0; i < 10; i++) {
			sorted.seek((long) i * recordSize);
			int key = sorted.readInt();
			sorted.readInt();
			int row = sorted.readInt();
			// Keys never decrease from one record to the next.
			assertTrue(key >= previous);
			// The stored row points back to a source row holding that key.
			assertEquals(shots[row], key);
			previous = key;
		}
		sorted.close();

		RandomAccessFile index = new RandomAccessFile(new File(base, "index.bin"), "r");
		assertEquals(1000, index.readInt());
		assertEquals(2, index.readInt());
		assertEquals(recordSize, index.readInt());
		int count = index.readInt();
		// The distinct shots are 5, 2, 9, 7, 1, 3 and 8.
		assertEquals(7, count);
		Map<Integer, Integer> counts = new HashMap<Integer, Integer>();
		for (int i = 0; i < count; i++) {
			RecordHeader2 h = new RecordHeader2(index);
			// As read here, each header's rows field holds a key and its flags field the number of
			// records with that key.
			counts.put(h.rows, h.flags);
		}
		index.close();
		// Shot 2 occurs three times, shot 5 twice and shot 9 once.
		assertEquals(3, counts.get(2));
		assertEquals(2, counts.get(5));
		assertEquals(1, counts.get(9));
	}

	@Test
	public void aSecondSortOfFewerRowsLeavesNothingOfTheFirst() throws Exception {
		table(new int[] { 5, 2, 9, 2, 7, 1 }, new int[6]);
		assertFalse(run("shot", null).failed);
		File base = new File(dir, "sort_shot");
		long firstIndex = new File(base, "index.bin").length();
		table(new int[] { 3, 1 }, new int[2]);
		assertFalse(run("shot", null).failed);
		// Two 44-byte records, with nothing left over from the six-row sort.
		assertEquals(2 * 44, new File(base, "sorted.bin").length());
		assertTrue(new File(base, "index.bin").length() < firstIndex); // two headers, not five
	}

	@Test
	public void sortsByTheSecondKeyWithinTheFirst() throws Exception {
		table(new int[] { 2, 1, 2, 1 }, new int[] { 9, 4, 3, 1 });
		assertFalse(run("shot", "rcv").failed);
		RandomAccessFile sorted = new RandomAccessFile(new File(dir, "sort_shotrcv/sorted.bin"), "r");
		// Shot first, then receiver within each shot.
		int[][] expected = { { 1, 1 }, { 1, 4 }, { 2, 3 }, { 2, 9 } };
		for (int i = 0; i < 4; i++) {
			sorted.seek(i * 44L);
			assertEquals(expected[i][0], sorted.readInt());
			assertEquals(expected[i][1], sorted.readInt());
		}
		sorted.close();
	}

	@Test
	public void moreRunsThanTwoMergingPassesTakeFail() throws Exception {
		table(new int[] { 1 }, new int[1]);
		// 301 one-record runs stand for a table of 301 full in-memory buffers
		ExternalMerger task = new ExternalMerger("shot", null) {
			@Override
			public void buildInitialRuns(StatusSink dop) throws Exception {
				// Replaces reading the table with 301 runs of one record each.
				totalCount = 301;
				for (int n = 1; n <= 301; n++)
					runList.add(new Run(this, "run", n, 1));
			}
		};
		TaskManager manager = new TaskManager();
		manager.addTask(task);
		TaskTestUtil.runQueue(manager);
		assertTrue(task.failed);
		// The temp folder is removed even though the task failed.
		assertFalse(new File(dir, "sort_shot/temp").exists());
	}

	@Test
	public void aTableWithoutColumnsFails() throws Exception {
		AppContext2.getInstance().setTable(new DataTable2(dir.getPath(), "empty", new DataTable(), 1000));
		AppContext2.getInstance().setDataFolder(dir.getPath());
		ExternalMerger task = run("shot", null);
		assertTrue(task.failed);
		// A table with no columns fails with this exact message.
		assertEquals("The table has no columns to sort", task.errorMessage);
	}
}
