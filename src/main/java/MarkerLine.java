/*
 * Draws one line segment between two data-space points on a plot, with optional markers at each
 * end. paint maps points to pixels through the view transform's scale and offset. It draws only
 * when the painter's lineWidth equals this layer number, then clears needsRedraw. Thus isVisible
 * reports true only while the layer is visible and not yet drawn. writeSeries widens the axis
 * ranges to cover both endpoints.
 */
import java.awt.Color;
import java.awt.Graphics2D;

public class MarkerLine implements Layer {
	public double startX;
	public double startY;
	public double endX;
	public double endY;
	public boolean visible = false;
	public boolean needsRedraw = true;
	public MarkerShape startMarker = MarkerShape.X;
	public Color startColor = Color.BLUE;
	public int startSize = 11;
	public MarkerShape endMarker = MarkerShape.HollowOval;
	public Color endColor = Color.GREEN;
	public int endSize = 11;
	public boolean showMarkers = true;
	public int layer = 0;
	public Color lineColor = Color.YELLOW;

	@Override
	public boolean isVisible(int ln) {
		if (visible == false) {
			return false;
		}
		return needsRedraw;
	}

	@Override
	public int getPriority(int ln) {
		return layer;
	}

	@Override
	public void paint(LinePainter plx, int ln) {
		try {
			if (visible == false) {
				return;
			}

			// The painter's lineWidth acts as a pass number; only the matching pass draws this
			// layer.
			if (plx.lineWidth != layer) {
				return;
			}

			Viewport pl = plx.axis;
			ViewTransform va = plx.viewport;
			Graphics2D g = plx.graphics;

			double dbpLengthX = va.getScaleX();
			double dpIntercept = va.getOffsetX();
			double dpLengthY = va.getScaleY();
			double dbIntercept = va.getOffsetY();

			g.setStroke(StrokeStyles.mediumStroke);

			// Pixel = value * scale + offset, truncated toward zero; startX 2 with scale 10 and
			// offset 5 gives 25.
			int v_x0 = (int) (startX * dbpLengthX + dpIntercept);
			int v_y0 = (int) (startY * dpLengthY + dbIntercept);

			g.setColor(startColor);

			if (showMarkers) {
				drawMarker(g, startMarker, v_x0, v_y0, startSize);
			}

			int v_x1 = (int) (endX * dbpLengthX + dpIntercept);
			int v_y1 = (int) (endY * dpLengthY + dbIntercept);

			g.setColor(endColor);

			if (showMarkers) {
				drawMarker(g, endMarker, v_x1, v_y1, endSize);
			}

			g.setColor(lineColor);

			g.drawLine(v_x0, v_y0, v_x1, v_y1);

			// Cleared only after a full draw, so an exception leaves the layer pending.
			needsRedraw = false;
		} catch (Exception deliberate) {
			ErrorLogger.log(deliberate);
		}
	}

	/**
	 * Markers are centred on the point. Size 11 gives a half-size of 5, so the X spans ±5 and the
	 * oval or square box starts at centre - 5 with width 11. Shapes other than X and HollowOval
	 * become filled squares.
	 */
	protected void drawMarker(Graphics2D plx, MarkerShape k, int v_x0, int v_y0, int natSize) {
		try {
			int dSize2 = natSize / 2;

			if (k == MarkerShape.X) {
				plx.drawLine(v_x0 - dSize2, v_y0 - dSize2, v_x0 + dSize2, v_y0 + dSize2);
				plx.drawLine(v_x0 - dSize2, v_y0 + dSize2, v_x0 + dSize2, v_y0 - dSize2);
			} else if (k == MarkerShape.HollowOval) {
				plx.drawOval(v_x0 - dSize2, v_y0 - dSize2, natSize, natSize);
			} else {
				plx.fillRect(v_x0 - dSize2, v_y0 - dSize2, natSize, natSize);
			}
		} catch (Exception deliberate) {
			ErrorLogger.log(deliberate);
		}
	}

	@Override
	public void writeSeries(AxisRange axX, AxisRange axY, int ln) {
		try {

			if (visible == false) {
				return;
			}

			axX.include(startX);
			axY.include(startY);
			axX.include(endX);
			axY.include(endY);

		} catch (Exception deliberate) {
			ErrorLogger.log(deliberate);
		}

	}

	@Override
	public void writeSummary(AxisRange axX, int bKeepWholeLine) {

	}
}
