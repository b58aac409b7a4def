/**
 * Counts samples into a histogram grid. accumulate skips values outside [lowerBound, upperBound),
 * and, when requireFullWeight is set, weights below 1. It then asks the Calculator to locate the
 * cell for currentX/currentY and adds 1 to that cell. This happens only if the reported row and
 * column lie inside the grid. finish does nothing, and exceptions are logged rather than rethrown.
 */
public class HistogramAccumulator extends Accumulator2 {

	protected double
		lowerBound,
		upperBound;

	protected Calculator histogram;

	protected boolean requireFullWeight;

	final JobSettingsPanel owner;

	public HistogramAccumulator(JobSettingsPanel c, double lowerBound, double upperBound, boolean fullWeight, Calculator histogram)
	{

		this.owner = c;

		try
		{
			this.lowerBound = lowerBound;
			this.upperBound = upperBound;
			this.histogram = histogram;
			requireFullWeight = fullWeight;
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}
	}

	@Override
	public void finish() throws Exception
	{
	}

	@Override
	public void accumulate() throws Exception
	{
		try
		{

			if (currentValue < lowerBound)
				return;

			if (currentValue >= upperBound)
				return;

			if (requireFullWeight)
			{
				if (weight < 1.0f)
					return;
			}

			histogram.locateCell(currentX, currentY);

			float[][] values = histogram.getCells();

			int row = histogram.row;
			int col = histogram.col;

			if (row < 0)
				return;

			if (row >= histogram.getRowCount())
				return;

			if (col < 0)
				return;

			if (col >= histogram.getColumnCount())
				return;

			values[row][col] += 1.0f;
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}
	}

}
