/*
 * Draws a green curve as a view layer, tracing y = sqrt(depth² + (1000·x/velocity)²) from x = 0
 * out to an end offset set by order. paint maps each sample through the painter's view transform
 * and joins the samples with straight segments.
 */
import java.awt.Color;
import java.awt.Graphics2D;

public class CurveOverlay implements Layer {
    public double depth = 0.0;
    public double velocity;
    public double order = 25.0;

    @Override
    public boolean isVisible(int n) {
        return false;
    }

    @Override
    public int getPriority(int n) {
        return 1;
    }

    @Override
    public void paint(LinePainter painter, int n) {
        int guard = Polygon.guard;
        try {
            double sumSquares;
            // Nothing is drawn unless the painter's line width is exactly 1, velocity and depth
            // are each at least 10, and order is at least 1.
            if (painter.lineWidth != 1) {
                return;
            }
            if (this.velocity < 10.0) {
                return;
            }
            if (this.depth < 10.0) {
                return;
            }
            if (this.order < 1.0) {
                return;
            }
            // The end offset puts the last point at stretch times depth. With order 25, stretch is
            // 1.25 and sqrt(1.5625 − 1) = 0.75, so depth 100 and velocity 2000 give maxOffset 150.
            // Its delay 1000·150/2000 = 75 yields y = sqrt(100² + 75²) = 125.
            double stretch = 1.0 + 0.01 * this.order;
            double maxOffset = 0.001 * this.depth * this.velocity * Math.sqrt(stretch * stretch - 1.0);
            // The 100 sample points form 99 segments, each covering step = maxOffset / 99.
            int steps = 100;
            double step = maxOffset / (steps - 1);
            Viewport axis = painter.axis;
            ViewTransform transform = painter.viewport;
            Graphics2D g2 = painter.graphics;
            double scaleX = transform.getScaleX();
            double offsetX = transform.getOffsetX();
            double scaleY = transform.getScaleY();
            double offsetY = transform.getOffsetY();
            g2.setColor(Color.green);
            g2.setStroke(StrokeStyles.thickStroke);
            int i = 1;
            while (i < steps) {
                double start = step * (i - 1);
                double end = step * i;
                double startDelay = 1000.0 * start / this.velocity;
                double endDelay = 1000.0 * end / this.velocity;
                int x1 = (int)(scaleX * start + offsetX);
                sumSquares = this.depth * this.depth + startDelay * startDelay;
                int y1 = (int)(scaleY * Math.sqrt(sumSquares) + offsetY);
                int x2 = (int)(scaleX * end + offsetX);
                sumSquares = this.depth * this.depth + endDelay * endDelay;
                int y2 = (int)(scaleY * Math.sqrt(sumSquares) + offsetY);
                g2.drawLine(x1, y1, x2, y2);
                ++i;
                if (guard == 0) continue;
                break;
            }
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
            return;
        }
    }

    @Override
    public void writeSummary(AxisRange range, int cursorIndex) {
        // empty
    }

    @Override
    public void writeSeries(AxisRange range, AxisRange axis2, int cursorIndex) {
        // empty
    }
}
