/*
 * Layer that keeps a list of line segments and draws them with a thick, translucent red stroke,
 * mapping each endpoint through the painter's viewport scale and offset. writeSeries widens the
 * given x and y axis ranges to cover every stored segment endpoint, and writeSummary does nothing.
 * isVisible returns false and getPriority returns 0 for every layer number.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;

public class SegmentLayer implements Layer
{
  protected ArrayList<Region> segments = new ArrayList<Region>();

  /**
   * An alpha of 0x80 makes the colour half transparent.
   */
  public Color color = new Color(0xff, 0, 0, 0x80);
  public BasicStroke stroke = new BasicStroke(6);

  public void addSegment(double startX, double startY, double endX, double endY)
  {
    try
    {
      // If building the Region throws, the exception is logged and the segment is not added.
      segments.add(new Region(this, startX, startY, endX, endY));
    }
    catch (Exception ex)
    {
      ErrorLogger.log(ex);
    }
  }

  public void clear()
  {
    segments.clear();
  }

  @Override
  public boolean isVisible(int layer)
  {
    return false;
  }

  @Override
  public int getPriority(int layer)
  {
    return 0;
  }

  @Override
  public void paint(LinePainter painter, int category)
  {
    try
    {
      // Drawing happens only on the pass whose lineWidth is 0; every other pass returns at once.
      if (painter.lineWidth != 0) return;

      Viewport axis = painter.axis;
      ViewTransform viewport = painter.viewport;
      Graphics2D g = painter.graphics;
      g.setStroke(stroke);
      g.setColor(color);

      double viewportXScale = viewport.getScaleX();
      double viewportXOffset = viewport.getOffsetX();
      double viewportYScale = viewport.getScaleY();
      double viewportYOffset = viewport.getOffsetY();
      
      // Each screen coordinate is world value times scale plus offset, truncated to int; for
      // example x 2.5 with scale 10 and offset 4 gives 29.
      for (Region segment : segments)
        g.drawLine((int)(segment.minX * viewportXScale + viewportXOffset), (int)(segment.minY * viewportYScale + viewportYOffset), (int)(segment.maxX * viewportXScale + viewportXOffset), (int)(segment.maxY * viewportYScale + viewportYOffset));
    }
    catch (Exception ex)
    {
      ErrorLogger.log(ex);
    }
  }

  @Override
  public void writeSeries(AxisRange xAxis, AxisRange yAxis, int category)
  {
    try
    {
      for (Region segment : segments)
      {
        // Both ends of each segment are fed to the ranges, so the ranges end up spanning every
        // stored point.
        xAxis.include(segment.minX);
        xAxis.include(segment.maxX);
        yAxis.include(segment.minY);
        yAxis.include(segment.maxY);
      }
    }
    catch (Exception ex)
    {
      ErrorLogger.log(ex);
    }
  }

  @Override
  public void writeSummary(AxisRange xAxis, int category)
  {
  }
}
