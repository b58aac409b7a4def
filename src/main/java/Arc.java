// An arc of angles (radians) from its start angle to its end angle; contains() tells whether an angle lies on it.
public class Arc
{
	protected double angle; // start angle
	protected double end;   // end angle

	public void setAngle(double angle)
	{
		this.angle = angle;
	}

	public void setEnd(double end)
	{
		this.end = end;
	}

	public boolean contains(double a)
	{
		// Start above end means a wrapped arc: start 5, end 1 holds 6 and 0.5 but not 3. Both ends
		// count.
		return angle <= end ? (a >= angle && a <= end) : (a >= angle || a <= end);
	}
}
