// A curve given by its knot values (pointCount segments between pointCount + 1 knots).
public class CurveModel
{
    public int pointCount;
    public double[] knots = new double[3];
}
