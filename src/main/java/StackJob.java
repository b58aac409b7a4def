// Stacks the traces of the current data set: [count] stacks of traces from [offset], [span]
// traces each, [step] traces apart; each sample times [gain]/1000. The result is added to the
// project's data sets (the current one, through the mapper). (AnalysisTabs' "Save")
public class StackJob extends Task2 {

	public GatherMapper mapper;
	public String selection;
	public String name;
	public int count, span, gain, step, offset, velocity, length;

	public StackJob() {
		active = true;
		title = "Stack";
	}

	@Override
	public boolean execute(StatusSink status) {
		try {
			AppContext2 ctx = AppContext2.getInstance();
			DataSet source = ctx.getDataSet();
			if (mapper != null)
				source = mapper.map(source);
			DataSet result = new DataSet();
			for (int k = 0; k < count && !cancelled; k++) {
				int first = offset + k * step;
				// A span below 1 still stacks one trace.
				int traces = Math.max(1, span);
				float[] sum = null;
				// A stack that starts past the end adds no record, so the result can hold fewer
				// records than count while ids keep k.
				for (int r = first; r < first + traces && r < source.size(); r++) {
					DataSeries2 s = source.getRecord(r).getSeries();
					float[] v = new float[s.getLength()];
					s.copyTo(v);
					if (sum == null)
						sum = new float[v.length];
					// The first trace sets the length; longer traces are cut and shorter ones
					// leave the rest unchanged.
					for (int i = 0; i < sum.length && i < v.length; i++)
						sum[i] += v[i] * gain / 1000f;
				}
				if (sum != null) {
					Record out = result.addRecord();
					out.id = k;
					out.getSeries().setValues(sum, sum.length);
				}
				status.setRatio((k + 1) / (double) count);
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
