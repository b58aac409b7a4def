// Sums traces sample by sample (add) and measures a trace's running average (evaluate).
public class Accumulator3 {

	protected float[] sum = new float[0];

	protected int count;

	// adds the trace to the running sum
	public void add(float[] values) {
		// The sum grows to the longest trace added. Shorter traces add only to the leading
		// samples.
		if (sum.length < values.length)
			sum = java.util.Arrays.copyOf(sum, values.length);
		for (int i = 0; i < values.length; i++)
			sum[i] += values[i];
		count++;
	}

	// the relative fluctuation of a trace: the mean |x - m| over the mean |x|, m the mean of the
	// `window` samples around x (0 for a trace of zeros)
	public float fluctuation(float[] values, int window) {
		// h is half the window, rounded down. Window 4 or 5 gives h = 2, so 5 samples are
		// averaged. Window 0 or 1 gives h = 0.
		int h = Math.max(1, window) / 2;
		double dev = 0, level = 0;
		for (int i = 0; i < values.length; i++) {
			double m = 0;
			// Near the ends the window is cut to the trace, and the mean divides by the samples
			// actually used.
			int from = Math.max(0, i - h), to = Math.min(values.length - 1, i + h);
			for (int k = from; k <= to; k++)
				m += values[k];
			dev += Math.abs(values[i] - m / (to - from + 1));
			level += Math.abs(values[i]);
		}
		return level == 0 ? 0 : (float) (dev / level);
	}

	// the largest mean of |x| over `window` consecutive samples (the whole trace if shorter)
	public float evaluate(float[] values, int window) {
		// n lies between 1 and the trace length. An empty trace skips the loop and gives 0.
		int n = Math.max(1, Math.min(window, values.length));
		double s = 0, best = 0;
		for (int i = 0; i < values.length; i++) {
			s += Math.abs(values[i]);
			// This is a sliding sum: once n samples are in, the sample leaving the window is
			// dropped.
			if (i >= n)
				s -= Math.abs(values[i - n]);
			if (i >= n - 1)
				best = Math.max(best, s / n);
		}
		return (float) best;
	}
}
