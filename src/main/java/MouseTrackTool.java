/**
 * Follows the pointer: on each mouse-move event it stores the pixel position, converts it to world
 * coordinates through the event's transform, and fires a change with itself as source. Other event
 * types are ignored, and it draws nothing and has nothing to reset.
 */
public class MouseTrackTool extends AbstractTool
{
    public int mouseX;
    public int mouseY;
    public double worldX;
    public double worldY;

    @Override
    public void onMouseEvent(InputState event)
    {
        try
        {
            if (event.state != MouseEventType.MouseMoved) return;

            mouseX = event.pixelX;
            mouseY = event.pixelY;

            worldX = event.transform.toWorldX(mouseX);
            worldY = event.transform.toWorldY(mouseY);

            fireChange(this, null);
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void draw(LinePainter p)
    {
    }

    @Override
    public void reset()
    {
    }
}
