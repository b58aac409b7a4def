/*
 * Values live in a double array that grows on demand. Text cells sit in a parallel array that is
 * created by the first text write, and a number written over a cell clears its text. Reads outside
 * the range give 0, and getText falls back to printing the number.
 */
import java.util.Arrays;

// The values of one data record, one cell per column of its data set's schema.
// Numbers are held as doubles; text cells keep their text.
public class Column
{
	protected double[] values;
	protected String[] texts;

	public Column(int size)
	{
		values = new double[size];
	}

	public int size()
	{
		return values.length;
	}

	protected void ensure(int index)
	{
		// Grows to exactly index+1, so writing index 9 into a size-4 column leaves cells 4 to 8 at
		// 0.
		if (index >= values.length)
			values = Arrays.copyOf(values, index + 1);
	}

	public double getDouble(int index)
	{
		if (index < 0 || index >= values.length)
			return 0;
		return values[index];
	}

	public float getFloat(int index)
	{
		return (float) getDouble(index);
	}

	public int getInt(int index)
	{
		return (int) getDouble(index);
	}

	public boolean getBoolean(int index)
	{
		return getDouble(index) != 0;
	}

	public String getText(int index)
	{
		if (texts != null && index >= 0 && index < texts.length && texts[index] != null)
			return texts[index];
		double v = getDouble(index);
		// Whole numbers below 1e15 print without a fraction, e.g. 3.0 gives "3" while 2.5 gives
		// "2.5".
		if (v == Math.rint(v) && Math.abs(v) < 1e15)
			return Long.toString((long) v);
		return Double.toString(v);
	}

	public void set(int index, double value)
	{
		ensure(index);
		values[index] = value;
		if (texts != null && index < texts.length)
			texts[index] = null;
	}

	public void set(int index, float value)
	{
		set(index, (double) value);
	}

	public void set(int index, int value)
	{
		set(index, (double) value);
	}

	public void set(int index, boolean value)
	{
		set(index, value ? 1.0 : 0.0);
	}

	public void set(int index, String text)
	{
		ensure(index);
		if (texts == null || texts.length < values.length)
			texts = texts == null ? new String[values.length] : Arrays.copyOf(texts, values.length);
		texts[index] = text;
		try
		{
			// The number is parsed from the text, so " 4.5 " reads back as 4.5 from getDouble;
			// null or unparsable text gives 0.
			values[index] = Double.parseDouble(text.trim());
		}
		catch (Exception e)
		{
			values[index] = 0;
		}
	}

	public void copyFrom(Column other)
	{
		values = other.values.clone();
		texts = other.texts == null ? null : other.texts.clone();
	}
}
