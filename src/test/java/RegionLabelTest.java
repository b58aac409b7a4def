/*
 * RegionLabel.toLabel builds its text from the key held in label. The right key gives the right
 * value and its placement, the top key gives x0, y0 and the top placement, and the format key puts
 * "Period" before formatArg. A label that matches no key comes back as it is.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class RegionLabelTest {
	@Test
	void buildsTheLabelOfItsKey() {
		RegionLabel r = new RegionLabel();
		r.label = r.keyRight;
		r.rightValue = 5;
		r.rightLocation = Placement.Inside;
		assertEquals("right=5.0 inside", r.toLabel());

		r.label = r.keyTop;
		r.x0 = 1;
		r.y0 = 2;
		r.topLocation = Placement.Outside;
		assertEquals("top x=1.0 y=2.0 outside", r.toLabel());

		r.label = r.keyFormat;
		r.formatArg = "3";
		assertEquals("Period 3", r.toLabel());
	}

	@Test
	void keysAreDistinctAndAnUnknownLabelStaysAsItIs() {
		RegionLabel r = new RegionLabel();
		java.util.Set<String> keys = new java.util.HashSet<>(java.util.Arrays.asList(r.keyDefault, r.keyLeft, r.keyRight,
				r.keyTop, r.keyHorizontal, r.keyFormat, r.keySuffix));
		// The seven keys must all differ, or toLabel could not tell them apart.
		assertEquals(7, keys.size());
		r.label = "plain";
		assertEquals("plain", r.toLabel());
	}
}
