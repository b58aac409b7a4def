// The HVA scan of a gather's stack (ConsoleTool): the semblance of the stacked traces in a
// window sliding down the stack, read at the times of the profile's values (offset + k * scale).
public class Accumulator {
	protected ConsoleTool stack;
	protected float[] bins = new float[0];
	protected float baseOffset, scale = 1;
	protected int pointCount;

	public Accumulator(ConsoleTool stack) {
		this.stack = stack;
	}

	// one bin a profile value: at the profile's times
	public void init(int pointCount, DataSeries profile) {
		this.pointCount = pointCount;
		baseOffset = profile.offset;
		scale = profile.scale;
		// There is one bin per profile sample. A bin's time is offset + index * scale.
		bins = new float[profile.sampleCount];
	}

	public int binCount() {
		return bins.length;
	}

	// semblance = (sum of traces)^2 / (traces * sum of squares) over [window] samples, every
	// [step] samples down the stack; each bin gets it at its time (linear between windows)
	public void compute(int window, int step) {
		int n = stack.sum.length;
		// The number of whole windows that fit. For n=10, window=4 and step=2 this gives 4
		// positions, starting at 0, 2, 4 and 6. It gives none when the stack is shorter than the
		// window.
		int positions = n < window ? 0 : (n - window) / step + 1;
		float[] s = new float[positions];
		for (int p = 0; p < positions; p++) {
			double num = 0, den = 0;
			for (int k = p * step; k < p * step + window; k++) {
				num += stack.sum[k] * stack.sum[k];
				den += stack.squares[k];
			}
			// The division is by the trace count as well. A window with no energy gives 0 rather
			// than dividing by zero.
			s[p] = den > 0 ? (float) (num / (stack.count * den)) : 0;
		}
		for (int b = 0; b < bins.length; b++) {
			if (positions == 0) {
				bins[b] = 0;
				continue;
			}
			double t = baseOffset + b * scale;
			// This is the fractional window index whose centre falls at time t: the time in
			// samples, less half a window, divided by the step.
			double x = ((t - stack.origin) / stack.spacing - window / 2.0) / step;
			// Times before the first window centre or after the last take that window's value.
			x = Math.max(0, Math.min(positions - 1, x));
			// p stops at positions - 2 so that s[p + 1] stays in range. With a single position, p
			// and f are both 0.
			int p = Math.min((int) x, positions - 2 < 0 ? 0 : positions - 2);
			double f = positions > 1 ? x - p : 0;
			bins[b] = (float) ((1 - f) * s[p] + (positions > 1 ? f * s[p + 1] : 0));
		}
	}

	// the bins become the picks (time, semblance) of the profile's point [index]
	public void writeProfile(int index, DataSeries profile) {
		Item2 item = profile.getItem(index);
		// Earlier picks of the point are replaced, not merged.
		item.points.clear();
		for (int b = 0; b < bins.length; b++)
			item.addPoint(baseOffset + b * scale, bins[b]);
	}

	// the bins of the point at [offset] along the line go into its row of the results
	public void store(double offset, float[] row) {
		// Copies only as many bins as fit. Row cells beyond the bins keep their values.
		System.arraycopy(bins, 0, row, 0, Math.min(bins.length, row.length));
	}

	public double getScale() {
		return scale;
	}

	public double getBaseOffset() {
		return baseOffset;
	}
}
