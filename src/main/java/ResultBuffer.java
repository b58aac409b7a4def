// Correlation profile of one neighbour column for TraceAligner: one value per lag, valid when computed.
public class ResultBuffer
{
  /**
   * values stays null and valid false until the owner fills them.
   */
  protected ResultBuffer(TraceAligner o)
  {
    this.owner = o; }

  public float[] values;
  public boolean valid;

  final TraceAligner owner;
}
