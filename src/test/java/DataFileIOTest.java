/*
 * Writes three records with spacing 0.004, origin -9999 and 4 samples, then reads them back. The
 * record that never got values reads back as four zeros. A file that starts with another version
 * number is refused with a fixed message.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DataFileIOTest {
	@TempDir
	File dir;

	@Test
	void writesTheSeriesAndReadsThemBack() throws Exception {
		DataSet set = new DataSet();
		set.addRecord().getData().setValues(new float[] { 1, 2, 3, 4 }, 4);
		set.addRecord().getData().setValues(new float[] { -1, 0.5f, 8, 9 }, 4);
		set.addRecord();
		String path = new File(dir, "gather.bin").getPath();
		DataFileIO io = new DataFileIO();
		// The spacing, origin and sample count written here come back through getSpacing,
		// getOrigin and the four-element arrays.
		io.write(path, set, 0.004f, -9999f, 4);

		DataSet back = io.read(path);
		assertEquals(3, back.size());
		float[] v = new float[4];
		back.getRecord(0).getData().copyTo(v);
		assertArrayEquals(new float[] { 1, 2, 3, 4 }, v);
		back.getRecord(1).getData().copyTo(v);
		assertArrayEquals(new float[] { -1, 0.5f, 8, 9 }, v);
		back.getRecord(2).getData().copyTo(v);
		assertArrayEquals(new float[4], v);
		assertEquals(0.004f, back.getRecord(0).getData().getSpacing());
		assertEquals(-9999f, back.getRecord(0).getData().getOrigin());
	}

	@Test
	void aFileOfAnotherVersionIsRefused() throws Exception {
		File f = new File(dir, "other.bin");
		try (java.io.RandomAccessFile raf = new java.io.RandomAccessFile(f, "rw")) {
			// Only a leading int 7 is written, and read rejects that before anything else is
			// needed.
			raf.writeInt(7);
		}
		Exception e = assertThrows(Exception.class, () -> new DataFileIO().read(f.getPath()));
		assertEquals("Unknown data file version", e.getMessage());
	}
}
