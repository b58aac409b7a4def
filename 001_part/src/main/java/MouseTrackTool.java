public class MouseTrackTool extends AbstractTool
{
    public int mouseX;
    public int mouseY;
    public double worldX;
    public double worldY;

    @Override
    public void handleEvent(InputState event)
    {
        try
        {
            if (event.state != MouseEventType.MouseMoved) return;

            mouseX = event.startX;
            mouseY = event.startY;

            worldX = event.selection.toWorldX(mouseX);
            worldY = event.selection.toWorldY(mouseY);

            fireChanged(this, null);
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void onFrame(LinePainter p)
    {
    }

    @Override
    public void reset()
    {
    }
}
