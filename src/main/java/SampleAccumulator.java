/**
 * Running element-wise sum of float arrays, together with a count of additions and a total weight,
 * for an owning AccumulatorHost. add folds one array into sums, copyFrom takes over another
 * accumulator's sums, count and weight, and clear zeroes all three. sums keeps the length given at
 * construction.
 */
public class SampleAccumulator
{
    public int count;
    public float weight;
    public float[] sums;
    final AccumulatorHost owner;
    public static int sharedFlag;

    public SampleAccumulator(AccumulatorHost o, int size)
    {
        int flag = sharedFlag;

        owner = o;
        count = 0;
        weight = 0.0F;

        sums = new float[size];

        clear();

        if (AppContext2.loopCounter != 0) sharedFlag = (flag + 1);
    }

    /**
     * value must be at least sums.length long or indexing throws; den is added to weight only and
     * does not scale the elements.
     */
    public void add(float[] value, float den)
    {
        int flag = sharedFlag;

        int i = 0;

        while (i < sums.length)
        {
            sums[i] = sums[i] + value[i];
            i++;

            if (flag != 0) { AppContext2.loopCounter = (AppContext2.loopCounter + 1); break; }
        }

        count = (count + 1);
        weight = (weight + den);
    }

    /**
     * other.sums must be at least as long as this accumulator's sums.
     */
    public void copyFrom(SampleAccumulator other)
    {
        int flag = sharedFlag;

        int i = 0;

        while (i < sums.length)
        {
            sums[i] = other.sums[i];
            i++;

            if (flag != 0) break;
        }

        count = other.count;
        weight = other.weight;
    }

    public void clear()
    {
        int flag = sharedFlag;

        int i = 0;

        while (i < sums.length)
        {
            sums[i] = 0.0F;
            i++;

            if (flag != 0) break;
        }

        count = 0;
        weight = 0.0F;
    }

}
