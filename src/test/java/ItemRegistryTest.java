/*
 * Checks ItemRegistry's name set and its style entries, which are found regardless of case and
 * created with size 9 when unknown.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;

import org.junit.jupiter.api.Test;

// ItemRegistry: prefixed names (case-insensitive, no doubles) and text styles.
class ItemRegistryTest {

	@Test
	void registersNamesAndTextStyles() {
		ItemRegistry r = new ItemRegistry();
		r.addName("item.x");
		r.addName("item.X");
		r.addName("other");
		assertTrue(r.containsName("ITEM.x"));
		assertFalse(r.containsName("other"));
		r.removeName("item.x");
		assertFalse(r.containsName("item.X"));

		r.setEntry("t", Color.BLUE, 12, TextKind.X);
		assertEquals(12, r.getOrCreateEntry("T").size);
		assertEquals(Color.BLUE, r.getOrCreateEntry("T").color);
		// This counts the entries before getOrCreateEntry("new") adds a second one.
		assertEquals(1, r.entryCount());
		assertEquals(9, r.getOrCreateEntry("new").size);
	}
}
