/**
 * One cubic piece of a curve owned by a PiecewiseCurve: evaluate computes constant + linear·x +
 * quadratic·x² + cubic·x³ directly on its argument, and isInRange tests x against minX..maxX.
 */
public class CubicCurve
{
    public double minX;
    public double maxX;
    public double scale;
    public double offset;
    public double constant;
    public double linear;
    public double quadratic;
    public double cubic;
    final PiecewiseCurve owner;

    public CubicCurve(PiecewiseCurve o)
    {
        owner = o;
    }

    public boolean isInRange(double value)
    {
        // Both ends are inclusive, so two pieces sharing an endpoint both accept that value.
        return ((value >= minX) && (value <= maxX));
    }

    public double evaluate(double value)
    {
        return (constant
            + (linear * value)
            + (quadratic * value * value)
            + (cubic * value * value * value));
    }
}
