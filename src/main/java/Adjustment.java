// The static shift of one record's trace: the engine (CalcEngine) adds the corrections it
// applies (hook, ratio, mean, harmonics); getValue() is their total.
public class Adjustment
{
	protected float value;

	public void add(float correction)
	{
		// Corrections add up from 0. This class has no way to clear them.
		value += correction;
	}

	public float getValue()
	{
		return value;
	}
}
