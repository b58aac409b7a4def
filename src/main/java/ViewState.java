/**
 * Holds a view's bounds, value range and start and end indices, tied to the PlotArea given at
 * construction.
 */
public class ViewState
{
  public double left;
  public double top;
  public double right;
  public double bottom;
  public double minValue;
  public double maxValue;
  public int startIndex;
  public int endIndex;

  final PlotArea owner;

  protected ViewState(PlotArea owner)
  {
    this.owner = owner;
  }
}
