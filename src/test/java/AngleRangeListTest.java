import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

// AngleRangeList: arcs of angles, and whether an angle falls in one of them.
class AngleRangeListTest {

	/**
	 * An angle between the ends of an added arc matches; one past either end does not.
	 */
	@Test
	void anAngleInsideAnArcIsContained() {
		AngleRangeList list = new AngleRangeList();
		list.addRange(0.1, 0.5);
		assertTrue(list.contains(0.3));
		assertFalse(list.contains(1.0));
		// 0.05 lies below the start 0.1, so the lower end is checked as well as the upper.
		assertFalse(list.contains(0.05));
	}

	@Test
	void severalArcsAreSearched() {
		AngleRangeList list = new AngleRangeList();
		list.addRange(0.1, 0.5);
		list.addRange(2.0, 2.5);
		assertEquals(2, list.size());
		assertTrue(list.contains(2.2));
		assertFalse(list.contains(1.0));
		// clear drops every arc, so an angle in the first one no longer matches.
		list.clear();
		assertFalse(list.contains(0.3));
	}
}
