import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

/**
 * Table of overlapping windows along the X axis. Each window is a Series counting the values added
 * inside it, and windows are created on demand as positions arrive.
 */
public class RangeTableModel extends AbstractTableModel {

	public ArrayList<Series> ranges;
	public double start;
	public double rangeWidth;
	public double overlapPercent;

	final Chart context;    /** Back reference to the owning chart. */

	protected RangeTableModel(Chart context)
	{
		ranges = new ArrayList<Series>();

		/** Start position of the next range to add. */
		start = 0;

		/** Length of a single range. */
		rangeWidth = 100.0;

		/** Overlap between neighboring ranges in percent. */
		overlapPercent = 25.0;

		this.context = context;
	}

	/**
	 * Extend ranges of this model such that position is covered.
	 * @param position on X-scale to cover
	 */
	public void buildRanges(double position, int value)
	{
		try
		{
			/** Sliding length between ranges. */
			double slide = rangeWidth * (1.0 - 0.01 * overlapPercent);

			/** Build overlapping ranges. */
			while (start <= position)
			{
				ranges.add(new Series(context, start, start + rangeWidth));
				start += slide;
			}

			/** Index of added, potentially next-to-add, range. */
			int index = (int)(position / slide);
			applyRange(index - 1, position, value);
			applyRange(index, position, value);
			applyRange(index + 1, position, value);
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}
	}

	/**
	 * Possibly increase rate count of given range if position is covered.
	 * @param index of sub-range in table model
	 * @param position on X axis to test
	 */
	protected void applyRange(int index, double position, int value)
	{
		try
		{
			/** Sub-range to possibly increment counter of. */
			Series series;


			/** Do nothing if index is out of bounds. */
			if (index < 0 || index >= ranges.size())
				return;

			series = ranges.get(index);
			// Both ends are inclusive. The negated test also returns here for a NaN position.
			if (!(position >= series.start))
				return;

			if (position <= series.end)
				series.add(value);
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}
	}

	/**
	 * Get name of specified column.
	 */
	@Override
	public String getColumnName(int column)
	{
		try
		{
			// Columns 0, 1 and 2 take labels 3, 4 and 2. Any other column, and an error, fall back
			// to other entries.
			if (column == 0)
				return labels[3];
			if (column == 1)
				return labels[4];
			if (column == 2)
				return labels[2];

			return labels[1];
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}

		return labels[0];
	}

	@Override
	public int getRowCount() {
		return ranges.size();
	}

	@Override
	public int getColumnCount() {
		return 3;
	}

	@Override
	public Object getValueAt(int row, int column)
	{
		try
		{
			if (row >= ranges.size())
				return "";

			// The int cast truncates, so a start of 187.5 is shown as 187.
			if (column == 0)
				return Integer.toString((int)ranges.get(row).start);
			if (column == 1)
				return Integer.toString((int)ranges.get(row).end);
			if (column == 2)
				return Integer.toString(ranges.get(row).count);
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}

		return labels[0];
	}

	private static final String[] labels;
	static
	{
		// Five coded header labels, decoded once at class load with a key cycling every five
		// characters.
		String[] table = { "", "", "G@v~H", "W[bbH", "AAg" };
		int mode;

		for (int index = 0; index < table.length; index++)
		{
			char[] data = table[index].toCharArray();

			for (int shift = 0; shift < data.length; shift++)
			{
				switch (shift % 5)
				{
				case 0:
					mode = 4;
					break;
				case 1:
					mode = 47;
					break;
				case 2:
					mode = 3;
					break;
				case 3:
					mode = 16;
					break;
				default:
					mode = 60;
					break;
				}

				data[shift] = (char)(data[shift] ^ mode);
			}

			table[index] = new String(data).intern();
		}

		labels = table;
	}
}
