/**
 * WeightedBuffer keeps per-bin counts, weighted sums and weights for a {@link HeatGridTask}
 * and turns them into ratios
 */
public class WeightedBuffer
{
    /**
     * The task this buffer belongs to, fixed at construction.
     */
    final HeatGridTask owner;

	protected WeightedBuffer(HeatGridTask task)
	{
		int i = instanceCount;
		
		owner = task;
		index = 0;
		total = 0.0D;
		sum = 0.0D;
		dirty = false;
		if (LogFile.level != 0) {
			instanceCount = i + 1;
		}
	}

    /**
     * Creates all four arrays with i bins; this must be called before reset or computeRatios,
     * which index every array up to the length of values.
     */
    public void allocate(int i)
    {
        values = new double[i];
        sums = new double[i];
        weights = new double[i];
        counts = new int[i];
    }

    // bins with more than 20 entries get their ratio, kept non-decreasing across bins
    public void computeRatios()
    {
        int i = instanceCount;
        double d = 0.0D;
        // The running value d comes from the last qualifying bin, so a lower ratio is raised to
        // it. Example: ratios 0.5 and then 0.3 become 0.5 and 0.5; bins with 20 or fewer entries
        // keep their old value and do not affect d.
        for (int j=0;j<values.length;j++)
        {
            if (counts[j] > 20)
            {
                values[j] = (sums[j] / weights[j]);
                values[j] = Math.max(values[j], d);
                d = values[j];
            }
            if (i != 0)
                break;
        }
    }

    /**
     * Clears counts and sums and leaves values untouched; weights restart at 1e-40 instead of zero
     * so the sums[j] / weights[j] division in computeRatios stays defined.
     */
    public void reset()
    {
        int i = instanceCount;
        for (int j=0;j<values.length;j++)
        {
            counts[j] = 0;
            sums[j] = 0.0D;
            weights[j] = 1.0E-40D;
            if (i != 0)
                break;
        }
    }

    public int index;
    public double total;
    public double sum;
    public double minValue;
    public double maxValue;
    public double[] values;
    public double[] sums;
    public double[] weights;
    public int[] counts;
    public boolean dirty;

    public static int instanceCount;

}
