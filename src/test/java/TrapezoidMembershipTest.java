import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

// TrapezoidMembership: 0 outside the feet, 1 between the shoulders, linear on the slopes.
class TrapezoidMembershipTest {

	@Test
	void membership() {
		TrapezoidMembership t = new TrapezoidMembership();
		t.setBreakpoints(10, 15, 35, 45);
		// With feet at 10 and 45 and shoulders at 15 and 35: (12 - 10) / (15 - 10) = 0.4 and (45 -
		// 40) / (45 - 35) = 0.5.
		assertEquals(0.4f, t.filter(12), 1e-5);
		assertEquals(0.5f, t.filter(40), 1e-5);
		assertEquals(1f, t.filter(20), 1e-5);
		assertEquals(0f, t.filter(50), 1e-5);
	}
}
