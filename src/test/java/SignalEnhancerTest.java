/*
 * Checks SignalEnhancer on small arrays changed in place. normalize scales a trace to a root mean
 * square of 1 and keeps sign and order, and leaves all-zero and three-sample traces as they are.
 * windowFlatness gives 1 for a constant trace.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

// SignalEnhancer: amplitude processing of a trace in place.
class SignalEnhancerTest {

	/**
	 * Root mean square of the samples: {1, 2, 3, 4, 5} gives sqrt(55 / 5) = sqrt(11), about 3.317,
	 * before normalize.
	 */
	static double rms(float[] d) {
		double s = 0;
		for (float v : d)
			s += v * v;
		return Math.sqrt(s / d.length);
	}

	@Test
	void normalizeScalesToUnitRms() {
		float[] d = { 1, 2, 3, 4, 5 };
		new SignalEnhancer().normalize(d);
		assertEquals(1.0, rms(d), 1e-5);
		assertTrue(d[4] > d[0]);
	}

	@Test
	void normalizeAlsoScalesAnAllNegativeTrace() {
		float[] d = { -1, -2, -3, -4, -5 };
		new SignalEnhancer().normalize(d);
		assertEquals(1.0, rms(d), 1e-5);
		assertTrue(d[0] < 0);
	}

	@Test
	void normalizeLeavesSilenceAndShortTracesAlone() {
		float[] zero = { 0, 0, 0, 0, 0 };
		new SignalEnhancer().normalize(zero);
		assertArrayEquals(new float[] { 0, 0, 0, 0, 0 }, zero);
		// Five samples are scaled and three are not, so the length at which normalize acts lies
		// between them.
		float[] shortTrace = { 5, 5, 5 };
		new SignalEnhancer().normalize(shortTrace);
		assertArrayEquals(new float[] { 5, 5, 5 }, shortTrace);
	}

	@Test
	void aConstantTraceIsFlat() {
		float[] d = new float[20];
		java.util.Arrays.fill(d, 3f);
		assertEquals(1.0f, new SignalEnhancer().windowFlatness(d, 4), 1e-6);
	}
}
