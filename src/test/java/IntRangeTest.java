import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

// IntRange: a range that grows with the values it includes; undefined until the first value.
class IntRangeTest {

	@Test
	void growsWithIncludedValues() throws Exception {
		IntRange r = new IntRange();
		// Before any value is included, reading the range throws.
		Exception e = assertThrows(Exception.class, r::getMin);
		assertEquals("Range not defined", e.getMessage());
		r.includeAll(new int[] { 5, 3, 9 });
		assertEquals(3, r.getMin());
		assertEquals(9, r.getMax());
		// The length is max minus min: 9 - 3 = 6.
		assertEquals(6, r.getLength());
		assertTrue(r.contains(4));
		assertFalse(r.contains(10));
	}
}
