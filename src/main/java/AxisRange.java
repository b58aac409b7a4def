// A value range (min..max) that layers widen to report their extents; the view fits
// its bounds to the x/y ranges and its colour scale to the value range.
public class AxisRange {

	/**
	 * Starts empty, with min above max, so the first include sets both ends.
	 */
	protected double min = Double.MAX_VALUE;

	protected double max = -Double.MAX_VALUE;

	public void reset() {
		min = Double.MAX_VALUE;
		max = -Double.MAX_VALUE;
	}

	public boolean isEmpty() {
		return min > max;
	}

	public void include(double value) {
		min = Math.min(min, value);
		max = Math.max(max, value);
	}

	public void include(double[] values) {
		for (double value : values)
			include(value);
	}

	public void merge(AxisRange other) {
		if (other.isEmpty())
			return;
		// An empty range is skipped because its sentinels would widen this one to the full double
		// span.
		include(other.min);
		include(other.max);
	}

	// widens both ends by the given amount
	public void expand(double margin) {
		if (isEmpty())
			return;
		min -= margin;
		max += margin;
	}

	public double getMin() {
		return min;
	}

	public double getMax() {
		return max;
	}

	public double getExtent() {
		// An empty range reports 0 instead of a negative extent.
		return isEmpty() ? 0 : max - min;
	}
}
