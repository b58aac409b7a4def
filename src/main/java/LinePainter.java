/*
 * Draws a line in screen space by mapping both endpoints through the viewport's per-axis scale and
 * offset, then calling Graphics2D.drawLine. If viewport or graphics is unset, the exception is
 * logged and nothing is drawn.
 */
import java.awt.Graphics2D;

public class LinePainter
{
    public Viewport axis = null;
	public ViewTransform viewport = null;
    public Graphics2D graphics = null;
	public int lineWidth = 1;
   
	public RectPool occupiedRects = new RectPool();

    public void drawLine(double x1, double y1, double x2, double y2)
    {
        try
        {
    		// The int cast truncates toward zero instead of rounding.
    		int sx1 = (int)(x1 * viewport.getScaleX() + viewport.getOffsetX());
    		int sy1 = (int)(y1 * viewport.getScaleY() + viewport.getOffsetY());
    		int sx2 = (int)(x2 * viewport.getScaleX() + viewport.getOffsetX());
    		int sy2 = (int)(y2 * viewport.getScaleY() + viewport.getOffsetY());
            
    		graphics.drawLine(sx1, sy1, sx2, sy2);
        }
        catch(Exception e)
        {
            ErrorLogger.log(e);
        }
    }

}
