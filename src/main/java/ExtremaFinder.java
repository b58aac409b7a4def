// Marks the extremum of each record's trace: the sample index of its largest peak (or deepest
// trough) goes into the schema column ("Trace", "Extremum"), or -1 when that extremum stays
// within `percentage` percent of the trace's largest magnitude.
public class ExtremaFinder {

	public static int flag;

	/**
	 * Example: Peak on [1, -5, 3] picks index 2. The largest magnitude is 5, so at 70 percent the
	 * limit is 3.5, and 3 < 3.5 sets -1. An empty trace stores -1. Other modes compare absolute
	 * values.
	 */
	public static void markExtrema(DataSet data, Extremum mode, float percentage) {
		int column = data.getSchema().getColumnIndex("Trace", "Extremum");
		for (int r = 0; r < data.size(); r++) {
			Record record = data.getRecord(r);
			DataSeries2 series = record.getSeries();
			float[] v = new float[series.getLength()];
			series.copyTo(v);
			int best = -1;
			float max = 0;
			for (int i = 0; i < v.length; i++) {
				max = Math.max(max, Math.abs(v[i]));
				float x = mode == Extremum.Trough ? -v[i] : mode == Extremum.Peak ? v[i] : Math.abs(v[i]);
				if (best < 0 || x > (mode == Extremum.Trough ? -v[best] : mode == Extremum.Peak ? v[best] : Math.abs(v[best])))
					best = i;
			}
			if (best >= 0 && Math.abs(v[best]) < max * percentage / 100f)
				best = -1;
			record.getValues().set(column, best);
		}
	}
}
