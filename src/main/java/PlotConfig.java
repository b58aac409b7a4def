/**
 * Holds x and y scales and a row and column count for its owning PlotView.
 */
public class PlotConfig
{
    public double xScale;
    public double yScale;
    public int rows;
    public int columns;
    final PlotView owner;

    protected PlotConfig(PlotView o)
    {
        owner = o;
    }
}
