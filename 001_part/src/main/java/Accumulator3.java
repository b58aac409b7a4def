// Sums traces sample by sample (add) and measures a trace's running average (evaluate).
public class Accumulator3 {

	protected float[] sum = new float[0];

	protected int count;

	// adds the trace to the running sum
	public void add(float[] values) {
		if (sum.length < values.length)
			sum = java.util.Arrays.copyOf(sum, values.length);
		for (int i = 0; i < values.length; i++)
			sum[i] += values[i];
		count++;
	}

	// the largest mean of |x| over `window` consecutive samples (the whole trace if shorter)
	public float evaluate(float[] values, int window) {
		int n = Math.max(1, Math.min(window, values.length));
		double s = 0, best = 0;
		for (int i = 0; i < values.length; i++) {
			s += Math.abs(values[i]);
			if (i >= n)
				s -= Math.abs(values[i - n]);
			if (i >= n - 1)
				best = Math.max(best, s / n);
		}
		return (float) best;
	}
}
