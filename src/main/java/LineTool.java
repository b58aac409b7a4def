/*
 * Mouse tool for dragging out a line on a view. It tracks both end points in pixel and world
 * coordinates, plus the angle and length of the line. A press with the chosen button starts a
 * drag, and each drag event moves the end point, recomputes the geometry and, if notifyOnDrag is
 * set, fires a change. The release ends the drag, recomputes the geometry and always fires. draw
 * paints only while a drag is in progress; reset drops the drag without notifying.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;

public class LineTool extends AbstractTool
{
    public boolean visible;
    public Color color;
    public Stroke stroke;
    public boolean preview;
    public boolean dragging;
    public boolean notifyOnDrag;
    /**
     * Compared with MouseEvent.getButton(), where 1 is the primary button.
     */
    public int button;
    public int startPixelX;
    public int startPixelY;
    public int endPixelX;
    public int endPixelY;
    public double startWorldX;
    public double startWorldY;
    public double endWorldX;
    public double endWorldY;
    /**
     * True when the pointer has moved less than 3 pixels on both axes since the press.
     */
    public boolean tapped;
    /**
     * Radians from atan2 in world coordinates, in the range -pi to pi.
     */
    public double angle;
    public double length;

    public LineTool()
    {
        visible      = false;
        color        = Color.MAGENTA;
        stroke       = new BasicStroke (3F);
        preview      = false;
        dragging      = false;
        notifyOnDrag = true;
        button       = 1;
        angle        = 0.;
        tapped       = true;
    }

    @Override
    public void onMouseEvent(InputState state)
    {
        double dx, dy;
        boolean wasTap;
        try
        {
            if (!dragging)
            {
                redraw = false;
                // While idle, only a press with the chosen button starts a drag; all other events
                // are ignored.
                if (state.state != MouseEventType.MousePressed)
                    return;
                if (state.mouseEvent.getButton() != button)
                    return;
                startPixelX = state.pixelX;
                startPixelY = state.pixelY;
                // World coordinates come from the event's own transform, so they match the view at
                // press time.
                startWorldX = state.transform.toWorldX(startPixelX);
                startWorldY = state.transform.toWorldY(startPixelY);
                // The end point starts at the press point, so a draw before any movement paints a
                // zero-length line.
                endPixelY   = state.pixelY;
                endPixelX   = state.pixelX;
                endWorldX   = state.transform.toWorldX(endPixelX);
                endWorldY   = state.transform.toWorldY(endPixelY);
                dragging     = true;
                return;
            }
            // While dragging, only drag and release events count; another press is ignored.
            if (state.state == MouseEventType.MouseDragged)
            {
                redraw = true;
                endPixelY = state.pixelY;
                endPixelX = state.pixelX;
                endWorldX = state.transform.toWorldX(endPixelX);
                endWorldY = state.transform.toWorldY(endPixelY);
                // Moving (2, 2) pixels counts as a tap, but moving (3, 0) does not.
                wasTap    = Math.abs(endPixelX - startPixelX) < 3 &&
                                      Math.abs(endPixelY - startPixelY) < 3;
                tapped = wasTap;
                if (tapped)
                {
                    // A tap zeroes the length and angle, so jitter produces no direction.
                    this.length = 0.;
                    angle = 0.;
                } 
                else
                {
                    dx        = endWorldX - startWorldX;
                    dy        = endWorldY - startWorldY;
                    // For example, dx 3 and dy 4 give an angle of about 0.927 rad and a length of
                    // 5.
                    angle       = Math.atan2(dy, dx);
                    this.length = Math.sqrt(dx * dx + dy * dy);
                }
                // With notifyOnDrag false, listeners hear only the release.
                if (notifyOnDrag)
                    fireChange(this, null);
            }
            else
                if (state.state == MouseEventType.MouseReleased)
                {
                    redraw = false;
                    // Clearing dragging stops draw from painting, and the next press starts a new
                    // line.
                    dragging = false;
                    endPixelY = state.pixelY;
                    endPixelX = state.pixelX;
                    endWorldX = state.transform.toWorldX(endPixelX);
                    endWorldY = state.transform.toWorldY(endPixelY);
                    wasTap    = Math.abs(endPixelX - startPixelX) < 3 &&
                                     Math.abs(endPixelY - startPixelY) < 3;
                    tapped = wasTap;
                    if (tapped)
                    {
                        length = 0.;
                        angle    = 0.;
                    } 
                    else
                    {
                        dx      = endWorldX - startWorldX;
                        dy      = endWorldY - startWorldY;
                        angle     = Math.atan2(dy, dx);
                        length = Math.sqrt(dx * dx + dy * dy);
                    }
                    // The release always notifies, whatever notifyOnDrag is set to.
                    fireChange(this, null);
                }
            return;
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void draw(LinePainter painter)
    {
        Graphics2D g;
        int    dx, dy;
        try
        {
            if (!dragging)
                return;
            g = painter.graphics;
            try
            {
                g.setStroke(stroke);
                g.setColor(color);
                if (!preview)
                {
                    g.drawLine(startPixelX, startPixelY, endPixelX, endPixelY);
                    return;
                }
            }
            catch (Exception e)
            {
                throw e;
            }
            // preview: line mirrored through the start point
            dx = endPixelX - startPixelX;
            dy = endPixelY - startPixelY;
            g.drawLine(startPixelX - dx, startPixelY - dy,
                         startPixelX + dx, startPixelY + dy);
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void reset()
    {
        try
        {
            // The end points, angle and length keep their last values; no change is fired.
            dragging = false;
            redraw  = false;
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }
}
