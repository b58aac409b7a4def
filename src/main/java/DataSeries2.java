// A series of equally spaced float samples: the values, their count, the sample spacing and the origin.
public class DataSeries2
{
	protected float[] values = new float[0];
	protected int length;
	protected float spacing = 1.0f;
	protected float origin;

	public int getLength()
	{
		return length;
	}

	public float getSpacing()
	{
		return spacing;
	}

	public void setSpacing(float spacing)
	{
		this.spacing = spacing;
	}

	public float getOrigin()
	{
		return origin;
	}

	public void setOrigin(float origin)
	{
		this.origin = origin;
	}

	// the range the values are shown in
	protected float lowerBound, upperBound;

	// the largest magnitude of the samples
	public float getMax()
	{
		// Starting from 0 makes an empty series return 0.
		float max = 0;
		for (int i = 0; i < length; i++)
			max = Math.max(max, Math.abs(values[i]));
		return max;
	}

	public void setLowerBound(float lowerBound)
	{
		this.lowerBound = lowerBound;
	}

	public void setUpperBound(float upperBound)
	{
		this.upperBound = upperBound;
	}

	public float getLowerBound()
	{
		return lowerBound;
	}

	public float getUpperBound()
	{
		return upperBound;
	}

	// Copies the first [count] samples of [source] into this series.
	public void setValues(float[] source, int count)
	{
		// The array is only reallocated when the count changes, and source must hold at least
		// count values.
		if (values.length != count)
			values = new float[count];
		System.arraycopy(source, 0, values, 0, count);
		length = count;
	}

	// Copies the samples into [target], as many as fit.
	public void copyTo(float[] target)
	{
		System.arraycopy(values, 0, target, 0, Math.min(length, target.length));
	}

	// The mean sample: the bias of the samples stored as shorts (value = bias + scale * short).
	public float getBias()
	{
		double sum = 0;
		for (int i = 0; i < length; i++)
			sum += values[i];
		return length > 0 ? (float) (sum / length) : 0f;
	}

	// The step of the samples stored as shorts: the largest distance from the bias maps to 32767.
	public float getScale()
	{
		float bias = getBias(), max = 0;
		for (int i = 0; i < length; i++)
			max = Math.max(max, Math.abs(values[i] - bias));
		// Equal samples give a scale of 1, which avoids dividing by zero. For example, samples 0
		// to 10 have a bias of 5 and a scale of 5/32767.
		return max > 0 ? max / 32767f : 1f;
	}

	// Stores the samples as shorts (see getBias, getScale), as many as fit; returns their RMS amplitude.
	public float readSamples(short[] target)
	{
		float bias = getBias(), scale = getScale();
		double sum = 0;
		for (int i = 0; i < length; i++)
		{
			if (i < target.length)
				target[i] = (short) Math.round((values[i] - bias) / scale);
			// The RMS covers all samples, including any not stored, and uses the raw values rather
			// than the bias-removed ones.
			sum += values[i] * values[i];
		}
		return length > 0 ? (float) Math.sqrt(sum / length) : 0f;
	}
}
