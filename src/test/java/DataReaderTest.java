/*
 * Builds a tile from three files sharing one base path: a .sgy trace file, a .idx index of record
 * ranges and a .dat file of one int per record. The reader loads one tile's records with their
 * channel, data value and samples. With no files it is not loaded and adds no records.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DataReaderTest {
	@TempDir
	File dir;

	// a SEG-Y file of [traces] traces of 4 IEEE-float samples; trace i has channel 10+i
	static void writeTraceFile(File f, int traces) throws Exception {
		// The SEG-Y layout is a 3600-byte file header, then per trace a 240-byte header and 4
		// samples of 4 bytes, 256 bytes in all.
		ByteBuffer b = ByteBuffer.allocate(3600 + traces * (240 + 16));
		b.putShort(3216, (short) 2000);
		// The binary header fields are sample interval 2000, 4 samples per trace and format code
		// 5, which is IEEE float.
		b.putShort(3220, (short) 4);
		b.putShort(3224, (short) 5);
		for (int i = 0; i < traces; i++) {
			int p = 3600 + i * 256;
			b.putInt(p, i + 1);
			b.putInt(p + 12, 10 + i);
			for (int k = 0; k < 4; k++)
				b.putFloat(p + 240 + 4 * k, i + k / 4f);
		}
		try (RandomAccessFile raf = new RandomAccessFile(f, "rw")) {
			raf.write(b.array());
		}
	}

	@Test
	void loadsATilesRecordsWithTheirDataValue() throws Exception {
		String base = new File(dir, "tiles").getPath();
		writeTraceFile(new File(base + ".sgy"), 5);
		try (RandomAccessFile idx = new RandomAccessFile(base + ".idx", "rw")) {
			idx.writeInt(1000);
			idx.writeInt(2);
			// Entry 0,0 covers records 0..1 and entry 1,2 covers records 2..4 of the trace and
			// value files.
			FileHeader a = new FileHeader(0, 0);
			a.count = 2;
			a.firstRecord = 0;
			a.save(idx);
			FileHeader b = new FileHeader(1, 2);
			b.count = 3;
			b.firstRecord = 2;
			b.save(idx);
		}
		try (RandomAccessFile dat = new RandomAccessFile(base + ".dat", "rw")) {
			for (int v : new int[] { 5, 6, 7, 8, 9 })
				dat.writeInt(v);
		}
		DataReader reader = new DataReader(base);
		assertTrue(reader.isLoaded());
		assertTrue(reader.hasEntry(1, 2));
		// The key is ordered: 1,2 exists but 2,1 does not.
		assertFalse(reader.hasEntry(2, 1));

		DataSet set = new DataSet();
		reader.loadRecords(set, 1, 2);
		assertEquals(3, set.size());
		int channel = set.getSchema().getColumnIndex("trace", "channel");
		int value = set.getSchema().getColumnIndex("tile", "value");
		for (int i = 0; i < 3; i++) {
			// Tile 1,2 starts at record 2, so it gives channels 12, 13, 14 and .dat values 7, 8,
			// 9.
			assertEquals(12 + i, set.getRecord(i).getValues().getInt(channel));
			assertEquals(7 + i, set.getRecord(i).getValues().getInt(value));
			assertEquals(4, set.getRecord(i).getSeries().getLength());
		}
	}

	@Test
	void aMissingTileLoadsNothing() throws Exception {
		DataReader reader = new DataReader(new File(dir, "none").getPath());
		assertFalse(reader.isLoaded());
		DataSet set = new DataSet();
		reader.loadRecords(set, 0, 0);
		assertEquals(0, set.size());
	}
}
