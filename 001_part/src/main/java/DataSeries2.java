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

	// Copies the first [count] samples of [source] into this series.
	public void setValues(float[] source, int count)
	{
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
}
