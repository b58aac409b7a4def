/**
 * Holds one series' float x and y arrays and a ready flag.
 */
public class SeriesData
{
  protected SeriesData(TraceAligner o)
  {
    this.owner = o; }

  public float[] xValues;
  public float[] yValues;
  public boolean ready;

  final TraceAligner owner;
}
