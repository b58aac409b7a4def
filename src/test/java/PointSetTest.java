/*
 * Round-trips PointSet through a RandomAccessFile: a cell's origin and its parallel id, type, x
 * and y arrays are saved and read back, an older layout written by hand is read too, and a file
 * with another leading int is refused.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.RandomAccessFile;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PointSetTest {
	@TempDir
	File dir;

	@Test
	void aCellsPointsRoundTrip() throws Exception {
		// count and the four parallel arrays are set by hand and kept at the same length.
		PointSet cell = new PointSet(null, 1.5, 2.5);
		cell.count = 2;
		cell.ids = new int[] { 7, 9 };
		cell.types = new int[] { 1, 2 };
		cell.xs = new float[] { 10.5f, 11 };
		cell.ys = new float[] { -3, 4.25f };
		File f = new File(dir, "cells.bin");
		try (RandomAccessFile raf = new RandomAccessFile(f, "rw")) {
			cell.save(raf);
		}
		try (RandomAccessFile raf = new RandomAccessFile(f, "r")) {
			PointSet back = new PointSet(null, raf);
			assertEquals(1.5, back.originX);
			assertEquals(2.5, back.originY);
			assertEquals(2, back.count);
			assertArrayEquals(new int[] { 7, 9 }, back.ids);
			assertArrayEquals(new int[] { 1, 2 }, back.types);
			assertArrayEquals(new float[] { 10.5f, 11 }, back.xs);
			assertArrayEquals(new float[] { -3, 4.25f }, back.ys);
		}
	}

	@Test
	void theOlderTableFormatIsReadThroughItsTable() throws Exception {
		File f = new File(dir, "old.bin");
		// The file is built field by field: two leading ints, two doubles, a count of 1, then one
		// point's id, type and two floats, the last of which must come back as its y.
		try (RandomAccessFile raf = new RandomAccessFile(f, "rw")) {
			raf.writeInt(876332);
			raf.writeInt(1000);
			raf.writeDouble(5);
			raf.writeDouble(6);
			raf.writeInt(1);
			raf.writeInt(42);
			raf.writeInt(3);
			raf.writeFloat(1.25f);
			raf.writeFloat(2.5f);
		}
		try (RandomAccessFile raf = new RandomAccessFile(f, "r")) {
			PointSet back = new PointSet(null, raf);
			assertEquals(1, back.count);
			assertEquals(42, back.ids[0]);
			assertEquals(3, back.types[0]);
			assertEquals(2.5f, back.ys[0]);
		}
	}

	@Test
	void anotherFileIsRefused() throws Exception {
		File f = new File(dir, "x.bin");
		try (RandomAccessFile raf = new RandomAccessFile(f, "rw")) {
			raf.writeInt(5);
		}
		try (RandomAccessFile raf = new RandomAccessFile(f, "r")) {
			// A file holding only one int that is not the expected leading value makes the
			// constructor throw.
			assertThrows(Exception.class, () -> new PointSet(null, raf));
		}
	}
}
