/*
 * Draws an X marker and its index number at each grid step inside the current zoom window, for
 * grids whose direction is vertical or horizontal. paint checks that a grid is set and that the
 * pass has line width 0. It then calls paintAxes when the angle's cosine is near zero and
 * paintLabels when its sine is near zero; any other angle draws nothing. Both helpers solve for
 * the step indices inside the window and call drawMarker for each. The remaining Layer methods
 * report invisible, priority 0 and write nothing.
 */
import java.awt.Color;
import java.awt.Graphics2D;

public class MarkerPainter implements Layer
{
  public GridTransform steps;

  @Override
  public boolean isVisible(int drawPass)
  {
    return false;
  }

  @Override
  public int getPriority(int drawPass) {
    return 0;
  }

  @Override
  public void writeSeries(AxisRange xRng, AxisRange yRng, int lineWidth)
  {
  }

  @Override
  public void writeSummary(AxisRange rect, int lineWidth)
  {
  }

  @Override
  public void paint(LinePainter b, int passNumber) {
    try {
      if (this.steps == null) {
        return;
      }
      // Markers are drawn only on a pass whose line width is 0.
      if (b.lineWidth != 0) {
        return;
      }
      Viewport m = b.axis;
      ViewTransform t = b.viewport;
      Graphics2D g = b.graphics;

      double aL = t.getAxisLeft();
      double aR = t.getAxisRight();
      double oB = t.getOrdinateBottom();
      double oT = t.getOrdinateTop();

      g.setStroke(StrokeStyles.normalStroke);
      g.setColor(Color.BLACK);

      double zL = t.getZoomLeft();
      double zU = t.getZoomUpper();

      double zB = Math.min(t.getZoomStart(), t.getZoomEnd());
      double zT = Math.max(t.getZoomStart(), t.getZoomEnd());

      double total = this.steps.getStepSize();
      double hor = this.steps.getOffsetX();
      double ver = this.steps.getOffsetY();

      double angle = this.steps.getAngle();
      double cosT = Math.cos(angle);
      double sinT = Math.sin(angle);

      // The 0.00001 tolerance matters because cos(π/2) in doubles is about 6e-17, not exactly 0.
      if (Math.abs(cosT) < 0.00001D) {
        paintAxes(b);
      }
      else if (Math.abs(sinT) < 0.00001D) {
        paintLabels(b);
      }
      else {
        return;
      }
    }
    catch (Exception ex)
    {
      ErrorLogger.log(ex);
    }
  }

  protected void paintAxes(LinePainter b) {
    try {
      Viewport m = b.axis;
      ViewTransform t = b.viewport;
      Graphics2D g = b.graphics;

      double aL = t.getAxisLeft();
      double aR = t.getAxisRight();
      double oB = t.getOrdinateBottom();
      double oT = t.getOrdinateTop();

      g.setStroke(StrokeStyles.normalStroke);
      g.setColor(Color.BLACK);

      double zL = t.getZoomLeft();
      double zU = t.getZoomUpper();

      double zB = Math.min(t.getZoomStart(), t.getZoomEnd());
      double zT = Math.max(t.getZoomStart(), t.getZoomEnd());

      double total = this.steps.getStepSize();
      double hor = this.steps.getOffsetX();
      double ver = this.steps.getOffsetY();

      double angle = this.steps.getAngle();
      double cosT = Math.cos(angle);
      double sinT = Math.sin(angle);

      // the steps whose y lies in the zoomed range: a marker and the step's index beside it
      double from = (zB - ver) / (sinT * total), to = (zT - ver) / (sinT * total);
      for (int i = (int) Math.ceil(Math.min(from, to)); i <= Math.floor(Math.max(from, to)); i++) {
        int x = t.toScreenX(this.steps.getX(i)), y = t.toScreenY(this.steps.getY(i));
        drawMarker(g, MarkerShape.X, x, y, 8);
        g.drawString(Integer.toString(i), x + 7, y + 4);
      }
    }
    catch (Exception ex)
    {
      ErrorLogger.log(ex);
    }
  }

  protected void paintLabels(LinePainter b) {
    try {
      Viewport m = b.axis;
      ViewTransform t = b.viewport;
      Graphics2D g = b.graphics;

      double aL = t.getAxisLeft();
      double aR = t.getAxisRight();
      double oB = t.getOrdinateBottom();
      double oT = t.getOrdinateTop();

      g.setStroke(StrokeStyles.normalStroke);
      g.setColor(Color.BLACK);

      double zL = t.getZoomLeft();
      double zU = t.getZoomUpper();

      double zB = Math.min(t.getZoomStart(), t.getZoomEnd());
      double zT = Math.max(t.getZoomStart(), t.getZoomEnd());

      double total = this.steps.getStepSize();
      double hor = this.steps.getOffsetX();
      double ver = this.steps.getOffsetY();

      double angle = this.steps.getAngle();
      double cosT = Math.cos(angle);
      double sinT = Math.sin(angle);

      // the steps whose x lies in the zoomed range: a marker and the step's index above it
      double from = (zL - hor) / (cosT * total), to = (zU - hor) / (cosT * total);
      for (int i = (int) Math.ceil(Math.min(from, to)); i <= Math.floor(Math.max(from, to)); i++) {
        int x = t.toScreenX(this.steps.getX(i)), y = t.toScreenY(this.steps.getY(i));
        drawMarker(g, MarkerShape.X, x, y, 8);
        g.drawString(Integer.toString(i), x - 3, y - 7);
      }
    }
    catch (Exception ex) {
      ErrorLogger.log(ex);
    } }

  /**
   * Centres a shape of the given pixel size on (x, y): X draws two diagonals, HollowOval a circle
   * outline, and any other shape a filled square. Half the size is integer-divided, so size 8
   * spans x-4 to x+4, while size 7 gives half 3 and an X 6 pixels wide beside a 7-pixel oval.
   */
  protected void drawMarker(Graphics2D g, MarkerShape s, int x, int y, int size) {
    int guard = Polygon.guard;
    try {
      int n = size / 2;
      if (s == MarkerShape.X) {
        g.drawLine(x - n, y - n, x + n, y + n);
        g.drawLine(x - n, y + n, x + n, y - n);
        if (guard == 0) {
          return;
        }
      }
      if (s == MarkerShape.HollowOval) {
        g.drawOval(x - n, y - n, size, size);
        if (guard == 0) {
          return;
        }
      }
      g.fillRect(x - n, y - n, size, size);
    }
    catch (Exception ex) { ErrorLogger.log(ex);
    }
  }
}
