import java.util.ArrayList;

/**
 * Finds, per trace and sample, a shift per neighbor step by correlating each trace with up to
 * halfWindow traces on each side, then averages the neighbors along that shift.
 */
public class TraceAligner {

	/**
	 * Reset to false by analyze and allocate; nothing here sets it true.
	 */
	protected boolean dirty = false;
	public boolean isDirty()
	{
		return dirty;
	}
	/**
	 * Solved shift per sample of each trace, per neighbor step.
	 */
	public float[][] shifts;	// [trace][sample]

	/**
	 * Aligned traces.
	 */
	public float[][] averages;
	

	/**
	 * Pre-allocated profile buffer. Holds the correlation value for each lag position.
	 */
	protected float[] profile;

	/** Traces being aligned. */
	protected DataSet dataset;

	protected int halfWindow;
	protected float windowSize;
	protected float searchLength;

	/**
	 * Maximum lag in samples to each side.
	 */
	protected int correlationRadius;

	protected int kernelLength;
	protected int kernelHalf;
	protected int sampleCount;
	protected int traceCount;
	protected int bufferOffset;
	protected int bufferLength;

	protected float sampleSpacing;
	protected float origin;

	protected ArrayList<SeriesData> columns = new ArrayList<SeriesData>();

	protected ArrayList<ResultBuffer> buffers = new ArrayList<ResultBuffer>();

	/**
	 * Lowest and highest column index filled for the current trace.
	 */
	protected int minIndex, maxIndex;

	/**
	 * Demo-application for this class.
	 */
	public static void demo()
	{
		try
		{
			DataSet dataSet = new DataSet();
			float[] values = new float[200];
			// 2*pi/10, so each test trace repeats every 10 samples; trace j is delayed by 1.66*j
			// samples, 1.66 samples per neighbor step.
			double mu = 0.6283185307179586;
			float spacing = 4.0f;

			/** Test traces. */
			Record record;

			/** Correlation window size in units. */
			float windowSize = 10.0f * spacing;

			/** Search length in units. */
			float searchLength = 3.0f * spacing;

			/** Half window size in number of neighbors to each side. */
			int halfWindow = 2;

			for (int j = 0; j < 10; j++)
			{
				record = dataSet.addRecord();
				double origin = 1.66 * j;

				for (int n = 0; n < values.length; n++)
				{
					values[n] = (float)Math.sin(mu * (n - origin));
				}

				record.getData().setValues(values, values.length);
				record.getData().setSpacing(spacing);
			}


			// With spacing 4 these give a kernel of 13 samples and a lag radius of 6, or 3 samples
			// per step at halfWindow 2.
			new TraceAligner().analyze(dataSet, halfWindow, windowSize, searchLength);

			return;
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}
	}

	/**
	 * Write the solved shifts back into the traces of the dataset.
	 */
	public void applyShifts(double percent)
	{
		int trace, s;
		float[] values;
		Record record;

		try
		{
			// percent is clamped to 0..100 and mixes original and aligned samples: 25 gives 0.75
			// original plus 0.25 average.
			float p = Math.min(1.0f, Math.max(0.0f, 0.01f * (float)percent));

			// Needs a prior analyze on this dataset, so that averages holds sampleCount values for
			// every trace; otherwise the exception is only logged.
			values = new float[sampleCount];

			for (trace = 0; trace < dataset.getRecordCount(); trace++)
			{
				record = dataset.getRecord(trace);
				record.getData().copyTo(values);

				for (s = 0; s < sampleCount; s++)
					values[s] = (1.0f - p) * values[s] + p * averages[trace][s];

				record.getData().setValues(values, sampleCount);
			}
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}
	}

	/**
	 * Align the traces of a dataset.
	 * @param dataSet Must include at least three traces.
	 * @param halfWindow ensured to be at least 1, at most 10
	 * @param windowSize correlation window size in units
	 * @param searchLength search length in units
	 */
	public void analyze(DataSet dataSet, int halfWindow, float windowSize, float searchLength)
	{
		int trace, i, k, s, traceIndex;

		float[] values, tmp;

		Rotator r;
		SeriesData column;

		try
		{
			dirty = false;

			this.dataset = dataSet;
			this.windowSize = windowSize;
			this.halfWindow = halfWindow;
			this.searchLength = searchLength;
			// Only the clamped value, 1..10, is kept; the raw argument set above is overwritten.
			this.halfWindow = Math.max(1, halfWindow);
			this.halfWindow = Math.min(10, this.halfWindow);

			// allocate returns false with fewer than 3 traces, and then no shifts or averages are
			// computed.
			if (!allocate())
				return;

			values = new float[sampleCount];
			tmp = new float[sampleCount];

			r = new Rotator(sampleCount);

			for (trace = 0; trace < dataset.getRecordCount(); trace++)
			{

				// Sentinels, so the first filled column sets both bounds.
				maxIndex = 0;
				minIndex = 100000;

				/**
				 * Read neighboring traces to local working buffer.
				 */
				for (i = -this.halfWindow; i <= this.halfWindow; i++)
				{
					k = i + this.halfWindow;
					traceIndex = trace + i;

					column = columns.get(k);

					/** Set all samples to zero. */
					for (s = 0; s < column.xValues.length; s++)
					{
						column.xValues[s] = 0.0f;
						column.yValues[s] = 0.0f;
					}

					// Neighbors before the first or after the last trace stay zero and not ready,
					// so computeTrace skips them.
					column.ready = false;
					if (traceIndex < 0)
						continue;
					if (traceIndex >= traceCount)
						continue;

					dataset.getRecord(traceIndex).getData().copyTo(values);

					// The rotated samples are read back from tmp, so rotate gets a copy and values
					// keeps the original samples.
					System.arraycopy(values, 0, tmp, 0, sampleCount);

					r.rotate((float)Math.PI / 2.0f, tmp);

					for (s = 0; s < sampleCount; s++)
					{
						// Samples start at bufferOffset; the zero padding on both sides lets lag
						// and kernel reach past the trace ends without leaving the array.
						column.xValues[bufferOffset + s] = values[s];
						column.yValues[bufferOffset + s] = tmp[s];
					}

					column.ready = true;

					maxIndex = Math.max(maxIndex, k);
					minIndex = Math.min(minIndex, k);
				}

				computeTrace(trace);

			}
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}
	}

	/**
	 * Compute shifts and aligned averages for all samples of trace [traceId].
	 */
	protected void computeTrace(int traceId)
	{
		int sample, k, s;
		float delta;
		SeriesData center, column;
		ResultBuffer result;

		try
		{
			// Column halfWindow holds the trace itself, and its self-correlation is counted too.
			center = columns.get(halfWindow);

			for (sample = 0; sample < sampleCount; sample++)
			{

				// Defaults kept when too few correlations are valid: zero shift and the raw center
				// sample.
				shifts[traceId][sample] = 0.0f;
				averages[traceId][sample] = center.xValues[sample + bufferOffset];

				int count = 0;

				/** Count neighbor columns with a valid correlation result. */
				for (k = -halfWindow; k <= halfWindow; k++)
				{
					result = buffers.get(k + halfWindow);
					column = columns.get(k + halfWindow);

					result.valid = false;
					if (!column.ready)
						continue;

					correlatePair(center, column, sample, result);
					if (!result.valid)
						continue;

					count++;
				}
				
				// Any valid result implies the center has energy and is valid itself, so two valid
				// results mean at least one real neighbor.
				if (count >= 2)
				{
					int argmax = 0;
					// Starting at 0 keeps argmax at 0 when no lag has a positive stacked
					// correlation.
					float max = 0.0f;

					for (s = -correlationRadius; s <= correlationRadius; s++)
					{
						float value = correlationAt(s);
						if (value > max)
						{
							max = value;
							argmax = s;
						}

						profile[s + correlationRadius] = value;
					}

					shifts[traceId][sample] = argmax;

					// Parabola through the peak and its two neighbors, skipped at the edges where
					// one neighbor is missing.
					if (argmax > -correlationRadius
					&& argmax < correlationRadius)
					{
						double left, middle, right;

						left = profile[argmax + this.correlationRadius - 1];
						middle = profile[argmax + this.correlationRadius];
						right = profile[argmax + this.correlationRadius + 1];

						// middle is strictly above left and not below right, so the denominator is
						// negative and never zero. Example: left 0.5, middle 1, right 0.9 give
						// delta -1/3 and shift argmax + 1/3.
						delta = (float)(0.5 * (right - left) / (2.0 * (0.5 * (right + left) - middle)));

						shifts[traceId][sample] = (float)argmax - delta;
					}
				}

				
				/** Scale shift to one neighbor step and average the shifted neighbor samples. */
				shifts[traceId][sample] /= (float)halfWindow;
				// The lag solved above is the shift at the outermost neighbor, so dividing by
				// halfWindow gives the shift per trace step: lag 6 with halfWindow 2 is 3 samples.
				// norm starts at 1e-20 so a sample with no contributing column averages to 0.
				double norm = 1e-20;
				double sum = 0.0;
				int misses = 0;
				for (k = -halfWindow; k <= halfWindow; k++)
				{
					column = columns.get(k + halfWindow);
					if (!column.ready)
						continue;

					// Neighbor k is read k steps along the shift and linearly interpolated;
					// positions touching either buffer end are skipped.
					float position = sample + bufferOffset + shifts[traceId][sample] * k;
					int base = (int)position;
					float frac = position - base;

					if (base <= 0 || base >= column.xValues.length - 1)
					{
						misses++;
						continue;
					}

					sum = sum + (1.0f - frac) * column.xValues[base]
						+ frac * column.xValues[base + 1];
					norm += 1.0;
				}

				averages[traceId][sample] = (float)(sum / norm);

				// Prints sample, center value, shift and average for trace 5 only.
				if (traceId == 5)
				{
					System.out.println(String.format(messageFormat,
						sample,
						center.xValues[sample + bufferOffset],
						shifts[traceId][sample],
						averages[traceId][sample]
					));
				}
			}
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}
	}

	/**
	 * Sum the interpolated correlation values of all valid neighbor buffers at lag [k].
	 */
	protected float correlationAt(int k)
	{
		int i;
		float sum = 0.0f;
		float scale, position, frac;
		int base;
		ResultBuffer result;

		try
		{
			// Neighbor i is read at lag k*i/halfWindow, stacking all neighbors along one straight
			// line of shifts. Example: k 3, i 1, halfWindow 2 and radius 4 give position 5.5, half
			// of values[5] plus half of values[6].
			for (i = -halfWindow; i <= halfWindow; i++)
			{
				result = buffers.get(i + halfWindow);
				if (!result.valid)
					continue;

				scale = (float) k * i / halfWindow;
				position = scale + (float)correlationRadius;
				base = (int)position;
				frac = position - base;

				// position stays within 0..2*radius; the upper check drops the second term at the
				// last index. The center adds its zero-lag value at every k, raising all lags
				// equally.
				if (base >= 0)
					sum += (1.0f - frac)
						* result.values[base];

				if (base + 1 < result.values.length)
					sum += frac
						* result.values[base + 1];
			}
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
			return 0.0f;
		}

		return sum;
	}

	/**
	 * Walks lag and kernel positions for [sample]; no sums are stored to [result].
	 */
	protected void accumulateSums(SeriesData column, int sample, ResultBuffer result)
	{
		int k, s, i, m;
		double sum;
		double sumXX, sumXY, sumYY;

		try
		{
			for (k = -this.correlationRadius; k <= this.correlationRadius; k++)
			{
				for (m = halfWindow; m <= halfWindow; m++)
				{
				}

				sum = sumXX = sumXY = sumYY = 0.0;
				for (i = -kernelHalf; i <= kernelHalf; i++)
				{
					s = bufferOffset + sample + i + k;
				}
			}
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}
	}

	/**
	 * Correlation of [column] against the center column at [sample].
	 * [result] is left unmarked.
	 */
	protected void correlatePair(SeriesData cColumn, SeriesData column, int sample, ResultBuffer result)
	{
		try
		{
			double sum = 0.0, sumXX = 0.0, sumXY = 0.0, sumYY = 0.0;
			// For each lag k, normalized correlation of the center window with the neighbor window
			// moved by k, using both x and rotated y samples, so each value lies in -1..1.
			for (int k = -correlationRadius; k <= correlationRadius; k++)
			{
				sumXX = sumXY = sumYY = 0.0;
				for (int i = -kernelHalf; i <= kernelHalf; i++)
				{
					// bufferOffset exceeds kernelHalf plus correlationRadius, so c and s stay
					// inside the buffer.
					int c = bufferOffset + sample + i, s = c + k;
					sumXX += cColumn.xValues[c] * cColumn.xValues[c] + cColumn.yValues[c] * cColumn.yValues[c];
					sumYY += column.xValues[s] * column.xValues[s] + column.yValues[s] * column.yValues[s];
					sumXY += cColumn.xValues[c] * column.xValues[s] + cColumn.yValues[c] * column.yValues[s];
				}
				// A lag with no energy on either side scores 0; the result is valid once any lag
				// had energy on both.
				result.values[k + correlationRadius] = sumXX * sumYY > 0.0 ? (float)(sumXY / Math.sqrt(sumXX * sumYY)) : 0.0f;
				sum += sumXX * sumYY;
			}
			result.valid = sum > 0.0;
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}
	}

	/**
	 * Allocate dynamically sized buffers.
	 */
	protected boolean allocate()
	{
		int i;
		DataSeries2 data;

		SeriesData column;
		ResultBuffer result;

		try
		{
			dirty = false;

			if (dataset.getRecordCount() < 3)
				return false;

			// Length, spacing and origin of record 0 are taken for every trace.
			data = this.dataset.getRecord(0).getData();
			traceCount = this.dataset.getRecordCount();
			sampleCount = data.getLength();
			sampleSpacing = data.getSpacing();
			origin = data.getOrigin();

			/** Maximum lag in samples. */
			correlationRadius = (int)((searchLength / sampleSpacing) + 0.5f);
			// Rounded search length in samples, times halfWindow because correlationAt scales lags
			// by i/halfWindow, then held to 2..1000. Example: 12 units at spacing 4 with
			// halfWindow 2 give 6.
			correlationRadius *= this.halfWindow;
			correlationRadius = Math.max(correlationRadius, 2);
			correlationRadius = Math.min(correlationRadius, 1000);

			this.profile = new float[1 + 2 * this.correlationRadius];

			/** Number of samples in the correlation kernel. */
			kernelLength = (int)((windowSize / sampleSpacing) + 0.5f);
			// Window in samples, held to 12..200 and then made odd: 40 units at spacing 4 give 10,
			// raised to 12, final length 13.
			kernelLength = Math.max(kernelLength, 12);
			kernelLength = Math.min(kernelLength, 200);

			/** Half size of correlation kernel. */
			kernelHalf = kernelLength / 2;
			kernelLength = 1 + 2 * kernelHalf;

			/** Padding on both sides of the copied samples. */
			bufferOffset = 50 + 2 * kernelLength + this.correlationRadius;
			// Kernel 13 and radius 6 give offset 82 and, for 200 samples, 364 per column.
			bufferLength = sampleCount + 2 * bufferOffset;

			this.averages = new float[this.traceCount][this.sampleCount];
			this.shifts = new float[this.traceCount][this.sampleCount];

			/** One column per neighbor trace. */
			this.columns.clear();
			// 2*halfWindow+1 columns and result buffers; index halfWindow is the center trace.
			for (i = -halfWindow; i <= halfWindow; i++)
			{
				column = new SeriesData(this);

				column.xValues = new float[bufferLength];
				column.yValues = new float[bufferLength];

				columns.add(column);
			}

			/** One result buffer per neighbor column. */
			buffers.clear();
			for (i = -halfWindow; i <= halfWindow; i++)
			{
				result = new ResultBuffer(this);
				result.values = new float[2 * this.correlationRadius + 1];
				buffers.add(result);
			}

			return true;
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);

			return false;
		}
	}

	private static final String messageFormat;
	static
	{
		char[] str = "&Af\012d#\000 \017'e".toCharArray();
		int mode;

		for (int shift = 0; shift < str.length; shift++)
		{
			switch (shift % 5)
			{
			case 0:
				mode = 3;
				break;
			case 1:
				mode = 37;
				break;
			case 2:
				mode = 70;
				break;
			case 3:
				mode = 47;
				break;
			default:
				mode = 2;
				break;
			}

			str[shift] = (char)(str[shift] ^ mode);
		}

		messageFormat = new String(str).intern();
	}

}
