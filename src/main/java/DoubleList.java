import java.util.Arrays;

// A growable list of doubles; set(index, value) extends the list when index is at or past its end.
public class DoubleList
{
	protected double[] values = new double[8];
	protected int size;

	public void set(int index, double value)
	{
		if (index >= values.length)
			values = Arrays.copyOf(values, Math.max(index + 1, values.length * 2));
		values[index] = value;
		if (index >= size)
			size = index + 1;
	}

	public double get(int index)
	{
		return values[index];
	}

	public int size()
	{
		return size;
	}
}
