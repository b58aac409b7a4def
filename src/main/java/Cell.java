/**
 * Pairs a row index with a no-data marker that defaults to -9999.
 */
public class Cell
{
	public int index;
    public double noDataValue = -9999.0;
}
