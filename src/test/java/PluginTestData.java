// Test input for the processing plugins: data sets of records holding traces.
class PluginTestData {

	/**
	 * One record per trace, in argument order.
	 */
	static DataSet traces(float[]... traces) {
		DataSet d = new DataSet();
		for (float[] t : traces)
			d.addRecord().getSeries().setValues(t, t.length);
		return d;
	}

	/**
	 * Reads the record's samples into a new array sized to the series length.
	 */
	static float[] trace(DataSet d, int record) {
		DataSeries2 s = d.getRecord(record).getSeries();
		float[] v = new float[s.getLength()];
		s.copyTo(v);
		return v;
	}
}
