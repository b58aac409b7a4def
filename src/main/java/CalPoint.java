// One calibration point of a CalibrationTable: x, y and the value computed for its segment.
public class CalPoint
{
	public double x;
	public double y;
	public double value;

	/**
	 * The point stays tied to the calibration table that created it.
	 */
	final CalibrationTable owner;

	protected CalPoint(CalibrationTable owner)
	{
		this.owner = owner;
	}
}
