// Summary statistics (mean, min, max, standard deviation) of the values collected so far,
// rounded to the given number of decimals; with no values they are all 0.
public class Statistics {
	protected final double scale;
	protected int count;
	protected double sum, sumSquares;
	/**
	 * Infinite start values let the first added value set both min and max.
	 */
	protected double min = Double.POSITIVE_INFINITY, max = Double.NEGATIVE_INFINITY;

	public Statistics(int decimals) {
		// For example, 2 decimals gives a scale of 100, so 3.14159 rounds to 3.14.
		this.scale = Math.pow(10, decimals);
	}

	public void add(double v) {
		count++;
		sum += v;
		sumSquares += v * v;
		min = Math.min(min, v);
		max = Math.max(max, v);
	}

	protected double round(double v) {
		return Math.round(v * scale) / scale;
	}

	public double getMean() {
		return count == 0 ? 0 : round(sum / count);
	}

	public double getMin() {
		return count == 0 ? 0 : round(min);
	}

	public double getMax() {
		return count == 0 ? 0 : round(max);
	}

	public double getStdDev() {
		if (count == 0)
			return 0;
		double mean = sum / count;
		// Population variance as mean of squares minus squared mean; max(0, …) stops rounding from
		// making it slightly negative.
		return round(Math.sqrt(Math.max(0, sumSquares / count - mean * mean)));
	}
}
