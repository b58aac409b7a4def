/*
 * Exercises TypedStringList with an int write, a text value read as a double, a write past the
 * end, a binary round trip through a temporary file and a copy. It then checks that an empty
 * default text and a file starting with another int both throw.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.RandomAccessFile;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// TypedStringList: typed access to a list of strings, and its binary persistence.
class TypedStringListTest {

	@TempDir
	File dir;

	@Test
	void typedValuesAndRoundTrip() throws Exception {
		TypedStringList l = new TypedStringList("c", 3);
		l.setInt(1, 7);
		assertEquals(7, l.getInt(1));
		l.setString(0, "abc");
		assertEquals(-9999, l.getDouble(0));
		l.setString(10, "x");
		// Writing at index 10 of a three-item list grows it, and the expected size is 15, not 11.
		assertEquals(15, l.items.size());
		assertEquals(DataType.Text, l.getKind());
		assertEquals("String", l.getTypeName());

		try (RandomAccessFile raf = new RandomAccessFile(new File(dir, "l.bin"), "rw")) {
			l.writeTo(raf);
			raf.seek(0);
			TypedStringList back = new TypedStringList();
			back.readFrom(raf);
			assertEquals("c", back.text);
			assertEquals(l.items, back.items);
		}
		TypedStringList copy = (TypedStringList) l.copy();
		assertEquals("x", copy.getString(10));
	}

	@Test
	void anEmptyDefaultTextIsRefused() {
		assertThrows(Exception.class, () -> new TypedStringList(""));
	}

	@Test
	void readFromRejectsAnotherFile() throws Exception {
		try (RandomAccessFile raf = new RandomAccessFile(new File(dir, "o.bin"), "rw")) {
			raf.writeInt(1);
			raf.seek(0);
			assertThrows(Exception.class, () -> new TypedStringList().readFrom(raf));
		}
	}
}
