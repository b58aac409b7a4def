/*
 * Checks that a SaveRecord header written to a RandomAccessFile reads back with the same name,
 * description, version and flags, and that reading it with a number other than the 1000 passed to
 * write throws. It then checks that a Document2 holding two entries saves to a path, and that a
 * fresh Document2 loads both back in order.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.RandomAccessFile;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// SaveRecord: a document entry's header written to and read from a file.
class SaveRecordTest {

	@TempDir
	File dir;

	@Test
	void roundTripOfTheEntryHeader() throws Exception {
		Document2 doc = new Document2();
		try (RandomAccessFile raf = new RandomAccessFile(new File(dir, "e.bin"), "rw")) {
			new SaveRecord(doc, "n", "d", 3, 1).write(raf, 1000);
			// Rewinds so the reading constructor starts on the bytes write has just put there.
			raf.seek(0);
			SaveRecord back = new SaveRecord(doc, raf, 1000);
			assertEquals("n", back.name);
			assertEquals("d", back.description);
			assertEquals(3, back.version);
			assertEquals(1, back.flags);
			raf.seek(0);
			// Same bytes, but 999 in place of the 1000 given to write, so the read must fail.
			assertThrows(Exception.class, () -> new SaveRecord(doc, raf, 999));
		}
	}

	@Test
	void aDocumentSavesAndLoadsItsEntries() throws Exception {
		Document2 doc = new Document2();
		doc.entries.add(new SaveRecord(doc, "grid", "velocity grid", 1000, 2));
		doc.entries.add(new SaveRecord(doc, "picks", "first breaks", 1000, 0));
		String path = new File(dir, "doc.bin").getPath();
		doc.save(path);
		// A new document, so the two entries counted can only come from load.
		Document2 back = new Document2();
		back.load(path);
		assertEquals(2, back.entries.size());
		assertEquals("first breaks", back.entries.get(1).description);
		assertEquals(2, back.entries.get(0).flags);
	}
}
