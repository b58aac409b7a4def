// Smooths every trace of a data set with a running mean over a span (in the traces' sample
// units, e.g. ms); getOutput gives the smoothed copy.
public class SeriesSmoother {
	protected double span = 40;
	protected DataSet input;

	public void setSpan(double span) {
		this.span = span;
	}

	public void setInput(DataSet input) {
		this.input = input;
	}

	// the smoothed copy of the input (index 0: the only output)
	public DataSet getOutput(int index) {
		DataSet out = new DataSet();
		for (int r = 0; r < input.size(); r++) {
			Record in = input.getRecord(r);
			DataSeries2 s = in.getSeries();
			float[] v = new float[s.getLength()];
			s.copyTo(v);
			// Half-width in samples: span 40 with spacing 4 gives 5, an 11-sample window. Spacing
			// 0 is floored at 1e-9.
			int half = (int) Math.max(0, Math.round(span / Math.max(1e-9, s.getSpacing()) / 2));
			float[] smooth = new float[v.length];
			for (int i = 0; i < v.length; i++) {
				double sum = 0;
				// The window is clipped at the ends, so edge samples average fewer values.
				int from = Math.max(0, i - half), to = Math.min(v.length - 1, i + half);
				for (int k = from; k <= to; k++)
					sum += v[k];
				smooth[i] = (float) (sum / (to - from + 1));
			}
			Record record = out.addRecord();
			record.id = in.id;
			record.getSeries().setValues(smooth, smooth.length);
			record.getSeries().setSpacing(s.getSpacing());
			record.getSeries().setOrigin(s.getOrigin());
		}
		return out;
	}
}
