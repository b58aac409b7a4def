// A curve given by its knot values (pointCount segments between pointCount + 1 knots).
public class CurveModel
{
    public int pointCount;
    public double[] knots = new double[3];
    // the slope of each segment
    public double[] slopes = new double[2];

    // the curve's value at knot [k]: 0 at the first knot, rising by slope x length per segment
    public double evaluate(int k)
    {
        double value = 0;
        // The loop stops after pointCount segments, so a larger k gives the value at the last
        // knot. Example: knots 0, 2, 5 and slopes 1, 3 give evaluate(2) = 1*2 + 3*3 = 11.
        for (int j = 0; j < k && j < pointCount; j++)
            value += slopes[j] * (knots[j + 1] - knots[j]);
        return value;
    }
}
