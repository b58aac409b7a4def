// Owner of SampleAccumulator vector sums (the type its accumulators refer back to).
public class AccumulatorHost
{
}
