/*
 * Builds ZoneChecker on RegionLabels: an enabled label of index 0 placed Inside on the left sets
 * isInside. An Outside placement leaves isOutside false while the shared SettingsManager is
 * disabled. A disabled label and a label of index 2 each throw their own message.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

// ZoneChecker accepts only an enabled first region label and reads its left placement.
class ZoneCheckerTest {

	@Test
	void placementOfAValidLabel() throws Exception {
		SettingsManager.getInstance().enabled = true;
		RegionLabel label = new RegionLabel();
		label.enabled = true;
		label.index = 0;
		label.leftLocation = Placement.Inside;
		ZoneChecker zone = new ZoneChecker(label);
		assertTrue(zone.isInside);
		assertFalse(zone.isOutside);
		label.leftLocation = Placement.Outside;
		SettingsManager.getInstance().enabled = false;
		assertFalse(new ZoneChecker(label).isOutside);
		// Restores the shared singleton's flag for other tests.
		SettingsManager.getInstance().enabled = true;
	}

	@Test
	void invalidLabelsThrow() {
		RegionLabel label = new RegionLabel();
		Exception e = assertThrows(Exception.class, () -> new ZoneChecker(label));
		assertEquals("The region label is not enabled", e.getMessage());
		label.enabled = true;
		label.index = 2;
		e = assertThrows(Exception.class, () -> new ZoneChecker(label));
		assertEquals("Only the first region label can be checked", e.getMessage());
	}
}
