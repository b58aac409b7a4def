/*
 * Tests a block of floats stored as bytes with one scale per row: decoding close to the input, a
 * byte-exact round trip through a file, and rejection of closed, truncated or foreign files.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.RandomAccessFile;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// QuantizedBlock: a float block kept as bytes with one scale per row, and its binary form.
class QuantizedBlockTest {

	@TempDir
	File dir;

	@Test
	void decodesCloseToTheInputAndRoundTripsThroughAFile() throws Exception {
		float[] in = { 1, -2, 3, 4, 5, -6 };
		// Two rows of three: {1, -2, 3} and {4, 5, -6}.
		QuantizedBlock b = new QuantizedBlock(0, 0, 0, 0f, 1f, 2, 3, in);
		float[] out = new float[6];
		b.decode(out);
		// The allowed error is 1% of each row's largest magnitude, 3 for the first row and 6 for
		// the second, in line with a scale per row.
		for (int i = 0; i < 6; i++)
			assertEquals(in[i], out[i], (i < 3 ? 3 : 6) * 0.01);

		try (RandomAccessFile raf = new RandomAccessFile(new File(dir, "b.bin"), "rw")) {
			b.writeTo(raf);
			raf.seek(0);
			QuantizedBlock back = new QuantizedBlock(raf);
			assertEquals(2, back.rows);
			assertEquals(3, back.cols);
			assertArrayEquals(b.scales, back.scales);
			assertArrayEquals(b.data, back.data);
		}
	}

	@Test
	void writingToAClosedFileFails() throws Exception {
		QuantizedBlock b = new QuantizedBlock(0, 0, 0, 0f, 1f, 2, 3, new float[] { 1, 2, 3, 4, 5, 6 });
		RandomAccessFile raf = new RandomAccessFile(new File(dir, "c.bin"), "rw");
		raf.close();
		assertThrows(Exception.class, () -> b.writeTo(raf));
	}

	@Test
	void aBlockCutShortIsNotRead() throws Exception {
		QuantizedBlock b = new QuantizedBlock(0, 0, 0, 0f, 1f, 2, 3, new float[] { 1, 2, 3, 4, 5, 6 });
		try (RandomAccessFile raf = new RandomAccessFile(new File(dir, "s.bin"), "rw")) {
			b.writeTo(raf);
			// Cutting two bytes off the end leaves the block short, and reading it must throw.
			raf.setLength(raf.length() - 2);
			raf.seek(0);
			assertThrows(Exception.class, () -> new QuantizedBlock(raf));
		}
	}

	@Test
	void readFromRejectsAnotherFile() throws Exception {
		try (RandomAccessFile raf = new RandomAccessFile(new File(dir, "x.bin"), "rw")) {
			raf.writeInt(7);
			raf.seek(0);
			Exception e = assertThrows(Exception.class, () -> new QuantizedBlock(raf));
			assertEquals("Not a quantized block", e.getMessage());
		}
	}
}
