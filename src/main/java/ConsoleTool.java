// The stack of a gather: it sums the traces of the data sets added to it.
public class ConsoleTool {
	// sample by sample: the sum of the traces, the sum of their squares; the number of traces,
	// and the time of the first sample and the sample spacing of the first trace
	protected float[] sum = new float[0], squares = new float[0];
	protected int count;
	protected float origin, spacing = 1;

	// adds the traces of [set] to the stack, a new stack when reset
	public void add(DataSet set, boolean reset) {
		if (reset) {
			sum = new float[0];
			squares = new float[0];
			count = 0;
		}
		for (int r = 0; r < set.size(); r++) {
			DataSeries2 series = set.getRecord(r).getSeries();
			float[] v = new float[series.getLength()];
			series.copyTo(v);
			// Origin and spacing come from the first trace after the last reset. Later traces
			// never change them.
			if (count == 0) {
				origin = series.getOrigin();
				spacing = series.getSpacing();
			}
			// A longer trace grows both arrays, padded with zeros. Example: after a 100-sample
			// trace and then a 120-sample trace, samples 100 to 119 hold only the second trace.
			if (v.length > sum.length) {
				sum = java.util.Arrays.copyOf(sum, v.length);
				squares = java.util.Arrays.copyOf(squares, v.length);
			}
			for (int k = 0; k < v.length; k++) {
				sum[k] += v[k];
				squares[k] += v[k] * v[k];
			}
			count++;
		}
	}
}
