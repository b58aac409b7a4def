/*
 * Checks ButterworthFilter gain at three frequencies, then uses the filter as SignalSmoother's
 * source to smooth a single spike.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

// ButterworthFilter gain, and SignalSmoother filtering a spike with it.
class ButterworthFilterTest {

	@Test
	void gainByFrequency() {
		ButterworthFilter f = new ButterworthFilter();
		f.setCutoff(35);
		f.setOrder(4);
		// At the cutoff the gain is 1/sqrt(1 + 1^8) = 0.7071, and at 0 Hz it is 1.
		assertEquals(0.7071f, f.filter(35), 1e-3);
		assertEquals(1f, f.filter(0), 1e-6);
		assertEquals(0.0624f, f.filter(70), 1e-3); // 1 / sqrt(1 + 2^8)
	}

	@Test
	void smootherKeepsTheSpikesArea() {
		ButterworthFilter f = new ButterworthFilter();
		f.setCutoff(50);
		f.setOrder(4);
		SignalSmoother s = new SignalSmoother();
		s.setSource(f);
		s.setWindowSize(21);
		s.setBandwidth(4);
		float[] v = new float[101];
		// A unit spike in the middle of 101 samples leaves room for the 21-sample window on both
		// sides. The sum must stay within 0.05 of 1, and the peak drops below 1 as it spreads to
		// its neighbours.
		v[50] = 1;
		s.applyKernel(v, v.length);
		double sum = 0;
		for (float x : v)
			sum += x;
		assertEquals(1.0, sum, 0.05); // DC gain 1
		assertTrue(v[50] < 1 && v[50] > 0);
	}
}
