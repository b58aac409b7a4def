// The value range of a chart: it follows the data (include) unless it is fixed by the user.
public class ChartRange extends AxisRange {
	protected boolean fixed;

	public void setFixedRange(boolean fixed) {
		this.fixed = fixed;
	}

	public boolean isFixedRange() {
		return fixed;
	}

	/**
	 * Ignored while fixed, so fix the range only after setting it.
	 */
	public void setRange(double min, double max) {
		if (fixed)
			return;
		this.min = min;
		this.max = max;
	}

	@Override
	public void include(double value) {
		if (!fixed)
			super.include(value);
	}

	// back to the data's range (Clear)
	@Override
	public void reset() {
		// Cleared first, so include() follows the data again after a reset.
		fixed = false;
		super.reset();
	}
}
