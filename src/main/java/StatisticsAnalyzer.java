// Counting statistics of a data set's spectra: analyze() stores for each record the log10 of
// its spectrum's total counts in the column stats/logCounts, the weight of the record's
// statistical error (SpectrumSmoothingEffect weights records by it).
public class StatisticsAnalyzer {
	public static final String GROUP = "stats", COUNTS = "logCounts";

	public void analyze(DataSet data) {
		int column = data.getSchema().addColumn(GROUP, COUNTS, DataType.Float);
		for (int r = 0; r < data.size(); r++) {
			Record record = data.getRecord(r);
			float[] v = new float[record.getSeries().getLength()];
			record.getSeries().copyTo(v);
			double total = 0;
			for (float x : v)
				total += Math.abs(x);
			// The 1 + keeps the log defined, so an empty or all-zero spectrum gives 0 and a total
			// of 99 gives 2.
			record.getValues().set(column, (float) Math.log10(1 + total));
		}
	}
}
