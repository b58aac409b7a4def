// The reflection diagram of AnalysisTabs: each trace of the current data set (through the
// mapper) is reduced, in windows of [stackWidth] samples from [windowStart] to [windowEnd], to
// one value per window: method 1 the mean absolute amplitude, 2 the RMS, 3 the peak. The
// diagram is added to the project's data sets.
public class ReflectionJob extends Task2 {

	public Options options;
	public GatherMapper mapper;
	public int method;
	public boolean useTarget;
	public String family, target;
	public int stackWidth, windowStart, windowEnd, velocityInterval;

	public ReflectionJob() {
		active = true;
		title = "Reflection diagram";
	}

	@Override
	public boolean execute(StatusSink status) {
		try {
			AppContext2 ctx = AppContext2.getInstance();
			DataSet source = ctx.getDataSet();
			if (mapper != null)
				source = mapper.map(source);
			DataSet result = new DataSet();
			// Cancelling stops between traces, and the traces finished so far are still added as a
			// data set.
			for (int r = 0; r < source.size() && !cancelled; r++) {
				DataSeries2 s = source.getRecord(r).getSeries();
				float[] v = new float[s.getLength()];
				s.copyTo(v);
				// Windows past the end of the trace are clipped.
				int end = Math.min(windowEnd, v.length);
				// This is ceiling division. For start 10, end 105 and width 20, it gives (95 + 19)
				// / 20 = 5 windows, and the last one holds 15 samples. A start past the end gives
				// 0 windows.
				int n = Math.max(0, (end - windowStart + stackWidth - 1) / stackWidth);
				float[] out = new float[n];
				for (int w = 0; w < n; w++) {
					double acc = 0;
					int count = 0;
					// count is the real window size, so the shorter last window still yields a
					// correct mean or RMS.
					for (int i = windowStart + w * stackWidth; i < Math.min(end, windowStart + (w + 1) * stackWidth); i++, count++)
						acc = method == 1 ? acc + Math.abs(v[i]) : method == 2 ? acc + v[i] * v[i] : Math.max(acc, Math.abs(v[i]));
					out[w] = (float) (method == 1 ? acc / count : method == 2 ? Math.sqrt(acc / count) : acc);
				}
				Record rec = result.addRecord();
				rec.id = source.getRecord(r).id;
				rec.getSeries().setValues(out, n);
				// Each output value covers stackWidth input samples, so the spacing grows by the
				// same factor.
				rec.getSeries().setSpacing(stackWidth * s.getSpacing());
				status.setRatio((r + 1) / (double) source.size());
			}
			ctx.addDataSet(result);
			return true;
		} catch (Exception ex) {
			ErrorLogger.log(ex);
			errorMessage = String.valueOf(ex.getMessage());
			failed = true;
			return false;
		}
	}
}
