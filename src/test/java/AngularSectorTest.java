/*
 * Configures AngularSector with a centre angle, a width and an opposite-sector flag, then checks
 * which angles containsAngle accepts, including a centre shifted by a full turn and a width larger
 * than a half turn.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

// AngularSector: a sector of angles around a centre angle, optionally with its opposite sector.
class AngularSectorTest {

	@Test
	void anglesInsideTheSector() {
		AngularSector s = new AngularSector();
		// With centre 0 and width π/2, the angle 0.5 is inside and 1.0 is outside, which fits a
		// half-width of π/4 ≈ 0.785 on each side of the centre.
		s.configure(0, Math.PI / 2, false);
		assertTrue(s.containsAngle(0.5));
		assertFalse(s.containsAngle(1.0));
		assertFalse(s.containsAngle(Math.PI));
		s.configure(0, Math.PI / 2, true);
		assertTrue(s.containsAngle(Math.PI));
		// A centre of -2π is expected to act like 0, so 0.5 is accepted again.
		s.configure(-2 * Math.PI, Math.PI / 2, false);
		assertTrue(s.containsAngle(0.5));
	}

	@Test
	void theWidestSectorIsAHalfPlane() {
		AngularSector s = new AngularSector();
		// A width of 10 is more than π, and the sector is expected to stop at ±π/2: just inside
		// π/2 passes, and 1e-3 past it fails.
		s.configure(0, 10, false);
		assertTrue(s.containsAngle(Math.PI / 2 - 1e-4));
		assertTrue(s.containsAngle(-Math.PI / 2 + 1e-4));
		assertFalse(s.containsAngle(Math.PI / 2 + 1e-3));
	}
}
