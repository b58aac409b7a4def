/*
 * Writes the same VersionedRecord twice to one file, with a header of magic 77001 and five
 * samples. It reads both back in order into fresh records built on that header. It also checks
 * that a file whose first int is 2 is refused with a fixed message for a header whose magic is 1.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.RandomAccessFile;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class VersionedRecordTest {
	@TempDir
	File dir;

	@Test
	void writesAndReadsBackFiveSamples() throws Exception {
		Flags header = new Flags();
		header.magic = 77001;
		header.sampleCount = 5;
		VersionedRecord out = new VersionedRecord(header);
		out.rowIndex = 4;
		out.columnIndex = 9;
		out.startTime = 0.25;
		out.scale = 2;
		out.offset = -1.5;
		out.samples = new float[] { 0.5f, -1, 2, 3.75f, 8 };
		File f = new File(dir, "rec.bin");
		try (RandomAccessFile raf = new RandomAccessFile(f, "rw")) {
			out.writeTo(raf);
			// The second write follows right after the first, so the read loop only passes if each
			// readFrom consumes exactly one record's bytes.
			out.writeTo(raf);
		}
		try (RandomAccessFile raf = new RandomAccessFile(f, "r")) {
			for (int i = 0; i < 2; i++) {
				VersionedRecord in = new VersionedRecord(header);
				in.readFrom(raf);
				assertEquals(4, in.rowIndex);
				assertEquals(9, in.columnIndex);
				assertEquals(0.25, in.startTime);
				assertEquals(2, in.scale);
				assertEquals(-1.5, in.offset);
				assertArrayEquals(out.samples, in.samples);
			}
		}
	}

	@Test
	void rejectsARecordOfAnotherHeader() throws Exception {
		Flags header = new Flags();
		header.magic = 1;
		header.sampleCount = 5;
		File f = new File(dir, "rec.bin");
		try (RandomAccessFile raf = new RandomAccessFile(f, "rw")) {
			raf.writeInt(2);
		}
		try (RandomAccessFile raf = new RandomAccessFile(f, "r")) {
			Exception e = assertThrows(Exception.class, () -> new VersionedRecord(header).readFrom(raf));
			assertEquals("Not a record of this file", e.getMessage());
		}
	}
}
