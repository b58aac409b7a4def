/**
 * Fits a straight line through weighted points by least squares. Callers add points with
 * accumulate and then call solve, which reads the five running sums and sets scale, offset and
 * valid.
 */
public class LinearFitter
{
    public double centerRadius;
    public double centerAngle;
    public double weightSum;
    public double sumX;
    public double sumXX;
    public double sumXY;
    public double sumY;
    public boolean valid;
    public double scale;
    public double offset;
    final Placeholder owner;

    public LinearFitter(Placeholder owner)
    {
        this.owner = owner;
        centerRadius = 0.0;
        centerAngle = 0.0;
        weightSum = 0.0;
        sumX = 0.0;
        sumXX = 0.0;
        sumXY = 0.0;
        sumY = 0.0;
        valid = false;
        scale = 1000.0;
        offset = 0.0;
    }

    public void accumulate(double x, double y, double weight)
    {
        // Weights under 0.001, including zero and negative ones, count as 0.001, so every point
        // adds to the fit.
        double w = Math.max(weight, 0.001);
        weightSum += w;
        sumX += w * x;
        sumXX += w * x * x;
        sumXY += w * x * y;
        sumY += w * y;
    }

    // Weighted least-squares line fit; scale holds 1000 divided by the slope.
    public void solve()
    {
        try
        {
            valid = false;
            double denom = sumX * sumX - weightSum * sumXX;
            // A near-zero denominator means the x values barely vary; solve returns with valid
            // false and keeps the previous scale and offset. Points (0,0) and (1,2) at weight 1
            // give denom -1, slope 2, scale 500 and offset 0.
            if (Math.abs(denom) < 0.0001)
            {
                return;
            }

            scale = 1000.0 / ((sumY * sumX - weightSum * sumXY) / denom);
            offset = (sumX * sumXY - sumY * sumXX) / denom;
            valid = true;
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
            valid = false;
        }
    }
}
