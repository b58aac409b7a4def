/**
 * Export task that turns each sweep of the application surface into a data set, with one record
 * per tooth. Each record's series is a reciprocal curve sampled downward from startValue by step.
 * The header declares the four fields the records carry, each sweep's records are written as one
 * block, and progress is reported per sweep. Any exception is logged and stored in errorMessage,
 * and execute then returns false.
 */
public class TraceSurfaceExporter extends Task2 {
	public double startValue = 0.0D;
	public double endValue = 0.0D;
	public double step = 0.0D;

	public String label = "";

	private final static String[] strings;

	public TraceSurfaceExporter() {
		active = true;
		title = strings[0];
		modal = false;
		capacity = 512;
	}

	@Override
	protected void init() {
	}

	@Override
	public boolean execute(StatusSink reporter) {
		boolean v = ThreadOwner.breakLoops;
		try {
			SurfaceGrid surface = AppContext2.getInstance()
					.getSurface();

			// The sample count is rounded; for example, start 10, end 2 and step 0.5 give
			// (int)16.5 = 16. If endValue exceeds startValue by one and a half steps or more, the
			// count is negative and the array allocation throws.
			int valCount = (int) (0.5D + (startValue - endValue) / step);

			SeriesWriter sw = new SeriesWriter();
			sw.name = label;
			sw.step = (float) step;
			sw.count = valCount;

			float[] values = new float[valCount];

			sw.config = new Config();

			sw.config.addSetting(strings[5], strings[4], DataType.Int,
					DataType.Int, 200,
					OptionFlag.None, 1);

			sw.config.addSetting(strings[5], strings[1], DataType.Int,
					DataType.Int, 204,
					OptionFlag.None, 1);

			sw.config.addSetting(strings[5], strings[3], DataType.Float,
					DataType.Float, 228,
					OptionFlag.None, 1);

			sw.config.addSetting(strings[5], strings[2], DataType.Float,
					DataType.Float, 216,
					OptionFlag.None, 1);
			sw.writeHeader();

			float[][][] s = surface.getProfiles();
			float[][] t = surface.getZValues();

			double stepOnBox = surface.getStep();
			double timeBase = surface.getBase();

			for (int sweep = 0; sweep < surface.getSweepCount(); ++sweep) {
				// This is the percentage of sweeps finished before this one, so the last report
				// stays below 100.
				reporter.setRatio(100.0 * sweep / surface.getSweepCount());

				DataSet h = new DataSet();
				int iNumber = h.getSchema().addColumn(strings[5], strings[4], DataType.Int);
				int jNumber = h.getSchema().addColumn(strings[5], strings[1], DataType.Int);
				int zRawNumber = h.getSchema().addColumn(strings[5], strings[2], DataType.Float);
				int freqNumber = h.getSchema().addColumn(strings[5], strings[3], DataType.Float);

				for (int tooth = 0; tooth < surface.getToothCount(); ++tooth) {
					Record r = h.addRecord();

					surface.select(sweep, tooth, 0);

					float zRaw = t[sweep][tooth];
					r.getValues().set(iNumber, surface.iIndex);
					r.getValues().set(jNumber, surface.jIndex);
					r.getValues().set(zRawNumber, (double) zRaw);
					// Every record's fourth column holds startValue, the same for all teeth.
					r.getValues().set(freqNumber, startValue);

					float[] pol = s[sweep][tooth];

					// The sample index at zRaw is truncated after a 0.1 nudge and clamped to [0,
					// sampleCount - 1]. For example, zRaw 5, base 1 and step 2 give (int)2.1 = 2.
					int baseNumber = (int) (0.1D + (zRaw - timeBase) / stepOnBox);
					baseNumber = baseNumber >= surface.getSampleCount() ? surface.getSampleCount() - 1
							: baseNumber;
					baseNumber = Math.max(baseNumber, 0);

					float initialF0 = 1000.0F / pol[baseNumber];
					for (int i = 0; i < valCount; ++i) {
						float f = (float) startValue - (float) i * (float) step;
						int q = 0;

						// Points at or above zRaw take the value at zRaw, and points at or below
						// the base take the first sample's value. The base test runs second, so it
						// wins when both hold.
						if (f >= zRaw) {
							values[i] = initialF0;
							q = 1;
						}

						if (f <= surface.getBase()) {
							values[i] = (1000.0F / pol[0]);
							q = 1;
						}

						// linear interpolation between neighbouring samples
						if (q == 0) {
							// The fractional sample position is capped at the last sample. A
							// position of 2.25 weights pol[2] by 0.75 and pol[3] by 0.25, and 1000
							// is divided by that blend rather than blending the reciprocals.
							float f0 = (float) Math.min((f - timeBase) / stepOnBox, surface.getSampleCount() - 1);

							int bf0 = (int) f0;

							f0 -= bf0;

							float omf0 = 1.0F - f0;

							values[i] = (1000.0F / (omf0 * pol[bf0] + f0
									* pol[Math.min(bf0 + 1, surface.getSampleCount() - 1)]));
						}
						if (v) {
							break;
						}
					}

					DataSeries2 sd = r.getSeries();

					sd.setSpacing((float) step);

					sd.setValues(values, valCount);
					if (v) {
						break;
					}
				}
				// Each sweep's data set is written only once all of its teeth are filled.
				sw.write(h, false);
				if (v) {
					break;
				}
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
			errorMessage = ex.toString();
			return false;
		}

		return true;
	}

	// decodes the XOR-encoded string table
	static {
		String[] s = { "\0208H}\u007f!`Kg\u007f3![w-!2Yqh&", "?", "/\022Ye", "&4Y`y", "<", "&%_k" };
		for (int n = 0; n < s.length; n++) {
			char[] d = s[n].toCharArray();
			for (int i = 0; i < d.length; i++) {
				if (i % 5 == 0) {
					d[i] = ((char) (d[i] ^ 0x55));
				} else if (i % 5 == 1) {
					d[i] = ((char) (d[i] ^ 0x40));
				} else if (i % 5 == 2) {
					d[i] = ((char) (d[i] ^ 0x38));
				} else if (i % 5 == 3) {
					d[i] = ((char) (d[i] ^ 0x12));
				} else {
					d[i] = ((char) (d[i] ^ 0xD));
				}
			}
			s[n] = new String(d).intern();
		}
		strings = s;
	}
}
