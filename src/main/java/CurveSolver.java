// Key matching for keyed entries (a key pair: key, alternate key).
public class CurveSolver {
	public static boolean matches(int[] value, int key) {
		return value != null && value.length > 0 && value[0] == key;
	}

	public static boolean matchesAlternate(int[] value, int key) {
		return value != null && value.length > 1 && value[1] == key;
	}

	// the record lies on curve [key]: its value in [column] is that curve's number
	public static boolean isOnCurve(Record record, int column, int key) {
		return record.getValues().getInt(column) == key;
	}

	// the data set holds a curve: records, and each record's series has two samples or more
	public static boolean isValid(DataSet data) {
		// A null or empty set is never a curve.
		if (data == null || data.getRecordCount() == 0)
			return false;
		for (int i = 0; i < data.getRecordCount(); i++)
			if (data.getRecord(i).getSeries().getLength() < 2)
				return false;
		return true;
	}

	// Fits each record's trace with a running mean over `window` (in the series' time units;
	// weighted: triangular weights) and writes the fitted curve back. A record whose fitted
	// peak is above the mean of all fitted peaks gets averageHit.
	public void compute(DataSet data, boolean weighted, double window) {
		int n = data.getRecordCount();
		float[] peaks = new float[n];
		double sum = 0;
		int count = 0;
		for (int i = 0; i < n; i++) {
			DataSeries2 s = data.getRecord(i).getSeries();
			if (s.getLength() == 0)
				continue;
			float[] v = new float[s.getLength()];
			s.copyTo(v);
			// The window is converted to samples and halved, with a floor of 1. The spacing is
			// floored at 1e-9 so zero spacing does not divide by zero. Example: window 20 with
			// spacing 4 gives 2.5, which becomes half 2, a five-sample window.
			int half = (int) Math.max(1, window / Math.max(1e-9, s.getSpacing()) / 2);
			float[] fit = smooth(v, half, weighted);
			s.setValues(fit, fit.length);
			for (float x : fit)
				peaks[i] = Math.max(peaks[i], Math.abs(x));
			sum += peaks[i];
			count++;
		}
		double mean = count > 0 ? sum / count : 0;
		for (int i = 0; i < n; i++)
			data.getRecord(i).averageHit = count > 0 && peaks[i] > mean;
	}

	// Smooths each trace over `smoothing` time units and silences the samples whose magnitude
	// stays below `threshold`; false when no record has a trace.
	public static boolean solve(DataSet data, double smoothing, double threshold) {
		boolean any = false;
		for (int i = 0; i < data.getRecordCount(); i++) {
			DataSeries2 s = data.getRecord(i).getSeries();
			if (s.getLength() == 0)
				continue;
			float[] v = new float[s.getLength()];
			s.copyTo(v);
			int half = (int) Math.max(1, smoothing / Math.max(1e-9, s.getSpacing()) / 2);
			float[] fit = smooth(v, half, false);
			for (int k = 0; k < fit.length; k++)
				if (Math.abs(fit[k]) < threshold)
					fit[k] = 0f;
			s.setValues(fit, fit.length);
			any = true;
		}
		return any;
	}

	// Solves the records as points of a curve value(key) (key and value: column indices) along the
	// record order and writes each record's deviation into column group/name: order 0, the break
	// of the key run (key - previous key - 1: gaps and repeats of the numbering); order 1, the
	// change of the value step (value - 2 * previous + the one before: irregular spacing).
	public static void solve(DataSet data, String group, String name, int key, int value, int order) {
		int column = data.getSchema().addColumn(group, name, DataType.Double);
		for (int i = 0; i < data.getRecordCount(); i++) {
			Column v = data.getRecord(i).getValues();
			double d = 0;
			// Records without enough predecessors get 0, and any order other than 0 or 1 writes 0
			// everywhere. Example: with order 0, keys 1, 2, 4 give 0, 0, 1. With order 1, values
			// 0, 10, 25 give 0, 0, 5.
			if (order == 0 && i >= 1)
				d = v.getDouble(key) - data.getRecord(i - 1).getValues().getDouble(key) - 1;
			else if (order == 1 && i >= 2)
				d = v.getDouble(value) - 2 * data.getRecord(i - 1).getValues().getDouble(value)
						+ data.getRecord(i - 2).getValues().getDouble(value);
			v.set(column, d);
		}
	}

	// running mean over i-half..i+half (weighted: triangular weights)
	protected static float[] smooth(float[] v, int half, boolean weighted) {
		float[] out = new float[v.length];
		for (int i = 0; i < v.length; i++) {
			double s = 0, w = 0;
			// The window is clipped at both ends, so edge samples average fewer neighbours. k = i
			// is always included, so w is never 0.
			for (int k = Math.max(0, i - half); k <= Math.min(v.length - 1, i + half); k++) {
				// The centre sample weighs half + 1, falling by one per step. Example: half 2
				// gives weights 1, 2, 3, 2, 1.
				double wk = weighted ? half + 1 - Math.abs(k - i) : 1;
				s += wk * v[k];
				w += wk;
			}
			out[i] = (float) (s / w);
		}
		return out;
	}

	// after a data set is (re)loaded: a record is valid when its trace is a curve (two samples or more)
	public static void update(DataSet data) {
		for (int i = 0; i < data.getRecordCount(); i++)
			data.getRecord(i).valid = data.getRecord(i).getSeries().getLength() >= 2;
	}
}
