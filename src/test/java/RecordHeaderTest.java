/*
 * Tests writing and reading a header block holding a histogram of values, a label, a block start
 * and a hidden flag.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.RandomAccessFile;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RecordHeaderTest {
	@TempDir
	File dir;

	@Test
	void histogramBlockRoundTrips() throws Exception {
		RecordHeader out = new RecordHeader();
		out.values = new int[] { 1, 5, 3 };
		out.label = "x";
		out.blockStart = 7;
		out.hidden = true;
		File f = new File(dir, "hist.bin");
		try (RandomAccessFile raf = new RandomAccessFile(f, "rw")) {
			out.write(raf);
		}
		RecordHeader in;
		try (RandomAccessFile raf = new RandomAccessFile(f, "r")) {
			in = new RecordHeader(raf);
		}
		// Reading its own file back marks the header ready.
		assertTrue(in.ready);
		assertArrayEquals(new int[] { 1, 5, 3 }, in.values);
		assertEquals("x", in.label);
		assertEquals(7, in.blockStart);
		assertTrue(in.hidden);
		// maxValue is the largest of {1, 5, 3}.
		assertEquals(5, in.maxValue());
	}

	@Test
	void aHeaderThatCannotBeWrittenSaysSo() throws Exception {
		try (RandomAccessFile raf = new RandomAccessFile(new File(dir, "nolabel.bin"), "rw")) {
			assertThrows(Exception.class, () -> new RecordHeader().write(raf)); // no label set
		}
	}

	@Test
	void anotherBlockIsNotReady() throws Exception {
		File f = new File(dir, "bad.bin");
		try (RandomAccessFile raf = new RandomAccessFile(f, "rw")) {
			raf.writeInt(999);
		}
		try (RandomAccessFile raf = new RandomAccessFile(f, "r")) {
			// A block starting with another int is read without throwing but is flagged not ready.
			assertFalse(new RecordHeader(raf).ready);
		}
	}
}
