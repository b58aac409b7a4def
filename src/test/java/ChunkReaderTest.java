/*
 * Writes a 7-row table through DataTable2 in blocks of 3 and reopens its CSV. It then reads it
 * back with ChunkReader block by block, checking the block count, the progress, the last block's
 * row, the stats table and the counter.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ChunkReaderTest {
	@TempDir
	File dir;

	@Test
	void readsTheTableBlockByBlock() throws Exception {
		DataTable rows = new DataTable("t");
		int id = rows.addColumn("id", DataType.Int);
		int depth = rows.addColumn("depth", DataType.Double);
		for (int i = 0; i < 7; i++) {
			int r = rows.addRow();
			rows.setValue(r, id, 100 + i);
			rows.setValue(r, depth, 2.5 * i);
		}
		// The last argument 3 sets the block size, so 7 rows make blocks of 3, 3 and 1. close
		// writes headers.csv, which must reopen with all 7 rows.
		DataTable2 table = new DataTable2(dir.getPath(), "headers", rows, 3);
		table.append(rows);
		table.close(null);
		DataTable2 opened = new DataTable2(new File(dir, "headers.csv").getPath());
		assertEquals(7, opened.getRowCount());

		// The stats table lives in the shared context, so it is cleared first and getStats counts
		// only this read.
		AppContext2.getInstance().getStatsTable().clear(false);
		ChunkReader reader = new ChunkReader(table);
		reader.start();
		int blocks = 0;
		double done = 0;
		// advance returns true once per block, and percentDone must rise strictly after each one.
		while (reader.advance(true, false)) {
			blocks++;
			assertTrue(reader.percentDone() > done);
			done = reader.percentDone();
		}
		assertEquals(3, blocks);
		// the last block holds the one row left
		DataSet last = reader.getBuffer();
		assertEquals(1, last.size());
		// The one row left is row 6, whose depth is 2.5 * 6 = 15.
		assertEquals(15.0, last.getRecord(0).getValues().getDouble(last.getSchema().getColumnIndex("headers", "depth")));
		assertEquals(7, reader.getStats().getRowCount());
		assertTrue(reader.getCounter().contains(6));
	}
}
