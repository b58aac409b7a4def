/*
 * Checks the fixed 40-byte text record a column header writes. It holds a 4-character name, a unit
 * field up to offset 26, a 5-character column number that is index plus one, and a type code from
 * offset 31.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ColumnHeaderTest {
	@Test
	void writesTheFortyByteRecordWithAKnownNameRemapped() {
		ColumnHeader h = new ColumnHeader();
		h.name = "Time";
		h.unit = "ms";
		h.index = 0;
		h.type = DataType.Float;
		byte[] buffer = new byte[50];
		// Writing at offset 5 of a 50-byte buffer shows that the record starts at the given
		// offset.
		h.writeRecord(buffer, 5);
		String rec = new String(buffer, 5, 40);
		assertEquals("TIM ", rec.substring(0, 4));
		assertEquals("ms", rec.substring(4, 26).trim());
		assertEquals("1", rec.substring(26, 31).trim());
		assertEquals("F4", rec.substring(31).trim());
		assertEquals("Time/ms", h.toString());
	}

	@Test
	void typeCodesDifferPerType() {
		ColumnHeader h = new ColumnHeader();
		h.name = "ab";
		h.index = 11;
		byte[] a = new byte[40], b = new byte[40];
		h.type = DataType.Short;
		h.writeRecord(a, 0);
		h.type = DataType.FloatIBM;
		h.writeRecord(b, 0);
		// Index 11 is written as 12, and Short and FloatIBM give the codes I2 and IBM.
		assertEquals("12", new String(a, 26, 5).trim());
		assertEquals("I2", new String(a, 31, 9).trim());
		assertEquals("IBM", new String(b, 31, 9).trim());
	}
}
