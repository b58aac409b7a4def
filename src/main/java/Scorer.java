// Scores each record of a data set by its trace's RMS amplitude; the score goes into the
// column ("Trace", property). normalize: scores relative to the largest one.
public class Scorer {

	public void evaluate(DataSet data, String property, boolean normalize) {
		int column = data.getSchema().addColumn("Trace", property, DataType.Double);
		double max = 0;
		double[] scores = new double[data.size()];
		for (int r = 0; r < data.size(); r++) {
			DataSeries2 s = data.getRecord(r).getSeries();
			float[] v = new float[s.getLength()];
			s.copyTo(v);
			double sum = 0;
			for (float x : v)
				sum += x * x;
			// The score is the root of the mean square, so values 3 and 4 give sqrt((9 + 16) / 2)
			// ≈ 3.54. An empty trace scores 0.
			scores[r] = v.length > 0 ? Math.sqrt(sum / v.length) : 0;
			max = Math.max(max, scores[r]);
		}
		// If every score is 0, max stays 0 and the raw scores are written, which avoids a division
		// by zero.
		for (int r = 0; r < data.size(); r++)
			data.getRecord(r).getValues().set(column, normalize && max > 0 ? scores[r] / max : scores[r]);
	}
}
