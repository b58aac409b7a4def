/*
 * Checks that a FileHeader written with save reads back with the same tile offsets, count, first
 * record and timestamp, and that a file holding a single int is refused with a fixed message. Each
 * test writes through its own "rw" handle and closes it before opening the file read-only.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.RandomAccessFile;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileHeaderTest {
	@TempDir
	File dir;

	@Test
	void tileHeaderRoundTrips() throws Exception {
		// The negative offsetY of -2 checks that signed values survive the round trip, not just
		// positive ones.
		FileHeader out = new FileHeader(3, -2);
		out.count = 17;
		out.firstRecord = 40;
		out.timestamp = 123456789L;
		File f = new File(dir, "tiles.idx");
		try (RandomAccessFile raf = new RandomAccessFile(f, "rw")) {
			out.save(raf);
		}
		try (RandomAccessFile raf = new RandomAccessFile(f, "r")) {
			FileHeader in = new FileHeader(raf);
			assertEquals(3, in.offsetX);
			assertEquals(-2, in.offsetY);
			assertEquals(17, in.count);
			assertEquals(40, in.firstRecord);
			assertEquals(123456789L, in.timestamp);
		}
	}

	@Test
	void anotherFileIsRejected() throws Exception {
		File f = new File(dir, "other.idx");
		try (RandomAccessFile raf = new RandomAccessFile(f, "rw")) {
			// A file of just one int, four bytes, must not pass as a header.
			raf.writeInt(1);
		}
		try (RandomAccessFile raf = new RandomAccessFile(f, "r")) {
			Exception e = assertThrows(Exception.class, () -> new FileHeader(raf));
			assertEquals("Not a tile index entry", e.getMessage());
		}
	}
}
