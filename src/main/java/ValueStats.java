// Weighted running statistics of the values an Accumulator2 pass has seen: add(x, y, w) sums w, w*x and
// w*x*y, so add(v, v, w) gives the mean and spread of v; tolerance() is two standard deviations.
public class ValueStats
{
    public int count;
    public double mean;
    public double sumWeights, sumX, sumXY;
    public boolean flaggedAlt, flaggedAlt2; // flags of the current sample

    public void clear()
    {
        count = 0;
        mean = sumWeights = sumX = sumXY = 0.0;
        flaggedAlt = flaggedAlt2 = false;
    }

    public void add(double x, double y, double weight)
    {
        count++;
        sumWeights += weight;
        sumX += weight * x;
        sumXY += weight * x * y;
        // With no positive weight, the mean stays 0 rather than dividing by zero.
        mean = sumWeights > 0.0 ? sumX / sumWeights : 0.0;
    }

    public double tolerance()
    {
        if (sumWeights <= 0.0)
            return 0.0;
        // Variance is sumXY/sumWeights minus mean squared, clamped at 0 against rounding. Example:
        // add(1,1,1) and add(3,3,1) give mean 2, variance 5 - 4 = 1, and tolerance 2.
        return 2.0 * Math.sqrt(Math.max(0.0, sumXY / sumWeights - mean * mean));
    }
}
