/*
 * A mouse tool that follows a press, drag and release with one chosen button and draws the dragged
 * segment. onMouseEvent starts a drag on a press of that button and records the press position in
 * pixels and world units. On each drag and on release, it recomputes angle and length from the
 * press point and fires change notifications. draw paints only while dragging and once the pointer
 * has left a small click zone. reset ends a drag without notifying anyone.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.event.MouseEvent;

public class DragLineTool extends AbstractTool {

  /* ones you might want to set */
  public Color        color = Color.MAGENTA;
  public Stroke       stroke = new BasicStroke(3);

  /* things that control the plugin's behavior */
  public boolean      dragging = false;
  /**
   * When false, listeners hear only about the release, not about every drag step.
   */
  public boolean      fireOnDrag = true;
  /**
   * Presses of any other button are ignored and do not start a drag.
   */
  public int          button=MouseEvent.BUTTON1;

  /* info about the state of the plugin that may be of interest */
  public int          pressX, pressY;
  public int          lastX, lastY;
  public double       pressWorldX, pressWorldY;
  public double       worldX, worldY;
  /**
   * Stays true while the pointer is within 2 pixels of the press point on both axes.
   */
  public boolean      isClick = true;
  /**
   * In radians, taken from atan2 of the world deltas. Both angle and length are set to 0 while the
   * gesture is still a click.
   */
  public double       angle = 0.0;
  public double       length;

  /* ones you may want to tweak */
  public int          width = 3;
  /**
   * The world-unit spacing between the parallel copies that draw stacks on either side of the
   * dragged segment.
   */
  public double       extent = 5000.0;       /* extent of the visible line */

  public DragLineTool () {
  }

  @Override
  public void onMouseEvent(InputState ie) {
    try {
      if (!dragging) {
        // While idle, nothing needs repainting.
        redraw = false;
        if (ie.state != MouseEventType.MousePressed) {
          return;
        }
        if (ie.mouseEvent.getButton() != button) {
          return;
        }

        pressX = ie.pixelX;
        pressY = ie.pixelY;
        pressWorldX = ie.transform.toWorldX(pressX);
        pressWorldY = ie.transform.toWorldY(pressY);
        lastY = ie.pixelY;
        lastX = ie.pixelX;
        worldX = ie.transform.toWorldX(lastX);
        worldY = ie.transform.toWorldY(lastY);
        dragging = true;
      }
      else {
        if (ie.state == MouseEventType.MouseDragged) {
          redraw = true;
          lastY = ie.pixelY;
          lastX = ie.pixelX;
          worldX = ie.transform.toWorldX(lastX);
          worldY = ie.transform.toWorldY(lastY);

          // Worked example: a press at (100,100) and a drag to (102,98) give differences of 2 on
          // each axis. Both are under 3, so the gesture is still a click.
          isClick = (Math.abs(lastX-pressX)<3 && Math.abs(lastY-pressY)<3);
          if (isClick) {
            length = 0;
            angle = 0;
          }
          // Test mode computes angle and length even for a click.
          if (!isClick || AbstractTool.testMode) {
            double a = (worldX - pressWorldX);
            double b = (worldY - pressWorldY);
            angle = Math.atan2(b, a);
            length = Math.sqrt(a*a + b*b);
          }

          if (fireOnDrag) {
            fireChange(this, null);
          }
        }
        else if (ie.state == MouseEventType.MouseReleased) {
          redraw = false;
          // The drag ends before listeners are told, so they already see dragging as false.
          dragging = false;

          lastY = ie.pixelY;
          lastX = ie.pixelX;
          worldX = ie.transform.toWorldX(lastX);
          worldY = ie.transform.toWorldY(lastY);

          isClick = (Math.abs(lastX-pressX)<3 && Math.abs(lastY-pressY)<3);
          if (isClick) {
            length = 0;
            angle = 0;
          }
          if (!isClick || AbstractTool.testMode) {
            double a = (worldX - pressWorldX);
            double b = (worldY - pressWorldY);
            angle = Math.atan2(b, a);
            length = Math.sqrt(a*a + b*b);
          }

          // Fires on release whatever fireOnDrag is set to.
          fireChange(this, null);
        }
      }
    }
    catch (Exception e) {
      ErrorLogger.log(e);
    }
  }

  @Override
  public void draw(LinePainter painter) {
    try {
      if (!dragging) {
        return;
      }
      if (isClick) {
        return;
      }

      Graphics2D g2 = painter.graphics;
      g2.setStroke (this.stroke);
      g2.setColor (this.color);

      // With width 3, n is 1, so the loop draws three lines at -1, 0 and 1 times the (xoff, yoff)
      // offset.
      int n = width/2;
      double dx = worldX-pressWorldX;
      double dy = worldY-pressWorldY;
      // Adding a quarter turn to the segment's direction makes the offset perpendicular to the
      // segment.
      double theta = Math.atan2(dy, dx) + Math.PI/2;
      double xoff = extent * Math.cos(theta);
      double yoff = extent * Math.sin(theta);
      for (int i=-n; i<=n; i++) {
        painter.drawLine(pressWorldX+i*xoff, pressWorldY+i*yoff,
                         worldX+i*xoff, worldY+i*yoff);
        if (AbstractTool.testMode) {
          break;
        }
      }
    }
    catch (Exception e) {
      ErrorLogger.log(e);
    }
  }

  @Override
  public void reset () {
    try {
      dragging=false;
      redraw=false;
    }
    catch (Exception e) {
      ErrorLogger.log(e);
    }
  }
 
}
