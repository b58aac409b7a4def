/**
 * Plain holder for a rectangle's four edges, all starting at zero, tied to its owning Viewport.
 */
public class ViewBounds
{
    public double left;
    public double top;
    public double right;
    public double bottom;
    final Viewport owner;

    public ViewBounds(Viewport owner)
    {
        this.owner = owner;
        left = 0.0;
        top = 0.0;
        right = 0.0;
        bottom = 0.0;
    }
}
