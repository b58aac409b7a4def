/*
 * Checks that a TrackRecord written to a file starts with its header's magic number and version
 * 1002, and reads back the same rows, columns, cell size, scale and values. Reading a file with
 * another magic throws "Not a track record".
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.RandomAccessFile;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TrackRecordTest {
	@TempDir
	File dir;

	@Test
	void writesVersion1002AndReadsItBack() throws Exception {
		ChartSeries header = new ChartSeries();
		header.startIndex = 6;
		TrackRecord out = new TrackRecord(header);
		out.rows = 2;
		out.cols = 3;
		out.cellSize = 12.5;
		out.scaleFactor = 0.5;
		out.values = new float[] { 1, 2.5f, -3, 4, 5, 6.25f };
		File f = new File(dir, "track.bin");
		try (RandomAccessFile raf = new RandomAccessFile(f, "rw")) {
			out.write(raf);
		}
		TrackRecord in = new TrackRecord(header);
		try (RandomAccessFile raf = new RandomAccessFile(f, "r")) {
			assertEquals(header.magic, raf.readInt());
			assertEquals(1002, raf.readInt());
			// The two checks have moved past the magic and version, so the file is rewound for
			// read, which expects to consume them itself.
			raf.seek(0);
			in.read(raf);
		}
		assertEquals(2, in.rows);
		assertEquals(3, in.cols);
		assertEquals(12.5, in.cellSize);
		assertEquals(0.5, in.scaleFactor);
		assertArrayEquals(out.values, in.values);
	}

	@Test
	void rejectsAFileOfAnotherMagic() throws Exception {
		File f = new File(dir, "other.bin");
		try (RandomAccessFile raf = new RandomAccessFile(f, "rw")) {
			// The version is correct, so only the magic can cause the rejection.
			raf.writeInt(42);
			raf.writeInt(1002);
		}
		try (RandomAccessFile raf = new RandomAccessFile(f, "r")) {
			Exception e = assertThrows(Exception.class, () -> new TrackRecord(new ChartSeries()).read(raf));
			assertEquals("Not a track record", e.getMessage());
		}
	}
}
