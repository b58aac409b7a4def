/**
 * Holds a row and column index plus x and y values and steps for its GridView; all start at zero.
 */
public class GridRange {
	public int rowIndex;
	public int colIndex;

	public double xValue;
	public double yValue;
	public double xStep;
	public double yStep;

	final GridView owner;

	public GridRange(GridView parent) {
		owner = parent;

		rowIndex = 0;
		colIndex = 0;

		xValue = 0.0;
		yValue = 0.0;
		xStep = 0.0;
		yStep = 0.0;
	}
}
