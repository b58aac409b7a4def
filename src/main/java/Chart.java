// The chart that owns range buckets (RangeTableModel's Series); its members come from its callers.
public class Chart
{
}
