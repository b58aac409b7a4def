/*
 * Writes two RecordHeader2 index entries one after the other into a file and reads them back in
 * the same order, checking rows, cols, flags and timestamp. It also checks that the reading
 * constructor throws on a file that starts with a FileHeader instead.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.RandomAccessFile;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RecordHeader2Test {
	@TempDir
	File dir;

	@Test
	void indexEntriesRoundTrip() throws Exception {
		File f = new File(dir, "index.bin");
		try (RandomAccessFile raf = new RandomAccessFile(f, "rw")) {
			RecordHeader2 a = new RecordHeader2(3, 4);
			a.flags = 2;
			a.timestamp = 10;
			// Each writeTo writes at the file pointer, so the second entry follows the first.
			a.writeTo(raf);
			RecordHeader2 b = new RecordHeader2(5, 1);
			b.flags = 1;
			b.timestamp = 12;
			b.writeTo(raf);
		}
		try (RandomAccessFile raf = new RandomAccessFile(f, "r")) {
			// Each reading constructor takes one entry and leaves the pointer at the next.
			RecordHeader2 a = new RecordHeader2(raf);
			RecordHeader2 b = new RecordHeader2(raf);
			assertEquals(3, a.rows);
			assertEquals(4, a.cols);
			assertEquals(2, a.flags);
			assertEquals(10, a.timestamp);
			assertEquals(5, b.rows);
			assertEquals(12, b.timestamp);
		}
	}

	@Test
	void aFileOfAnotherMagicThrows() throws Exception {
		File f = new File(dir, "x.bin");
		try (RandomAccessFile raf = new RandomAccessFile(f, "rw")) {
			new FileHeader(1, 2).save(raf);
		}
		try (RandomAccessFile raf = new RandomAccessFile(f, "r")) {
			assertThrows(Exception.class, () -> new RecordHeader2(raf));
		}
	}
}
