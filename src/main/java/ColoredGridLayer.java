/*
 * Draws a rectangular grid of float values as filled colored cells, and reports both the grid's
 * value range and its spatial extent to axis ranges. The constructor copies the source and caches
 * its minimum and maximum. paint maps each cell through the painter's view transform and colors it
 * through the axis. writeSeries reports the same cell edges that paint uses, so the view can fit
 * the drawn area.
 */
import java.awt.Graphics2D;

public class ColoredGridLayer implements Layer {
	public boolean visible;
	protected float[][] values;
	protected float maxValue;
	protected float minValue;
	protected boolean dirty;

	protected int rowCount;
	protected int columnCount;

	protected double xOrigin;
	protected double yOrigin;
	protected double xScale;
	protected double yScale;

	/**
	 * The first row fixes columnCount. An empty source fails at source[0], a shorter later row
	 * fails, and a longer one is truncated; any failure is logged and rethrown.
	 */
	public ColoredGridLayer(float[][] source) throws Exception {
		boolean v = Calculator.breakLoops;
		// Starting at the opposite extremes lets the first value set both.
		maxValue = -Float.MAX_VALUE;
		minValue = Float.MAX_VALUE;
		dirty = true;
		xOrigin = 0.0;
		yOrigin = 0.0;
		xScale = 1.0;
		yScale = 1.0;
		visible = true;
		try {
			rowCount = source.length;
			columnCount = source[0].length;

			values = new float[rowCount][columnCount];

			for (int c = 0; c < rowCount; c++) {
				for (int r = 0; r < columnCount; r++) {
					values[c][r] = source[c][r];
					maxValue = Math.max(maxValue, values[c][r]);
					minValue = Math.min(minValue, values[c][r]);
					if (v)
						break;
				}
				if (v)
					break;
			}
			dirty = false;
		} catch (Exception ex) {
			ErrorLogger.log(ex);
			throw ex;
		}
	}

	public void setScale(double xScale, double yScale) {
		this.xScale = xScale;
		this.yScale = yScale;
	}

	public void setOrigin(double xOrigin, double yOrigin) {
		this.xOrigin = xOrigin;
		this.yOrigin = yOrigin;
	}

	@Override
	public boolean isVisible(int index) {
		return visible;
	}

	@Override
	public int getPriority(int index) {
		return 0;
	}

	@Override
	public void paint(LinePainter painter, int index) {
		boolean v = Calculator.breakLoops;
		try {
			// Cells are drawn only on the pass whose painter has zero line width; every other pass
			// returns at once.
			if (painter.lineWidth != 0) {
				return;
			}
			if (values != null) {
				Viewport axis = painter.axis;
				ViewTransform vp = painter.viewport;
				Graphics2D g = painter.graphics;

				double dx = vp.getScaleX();
				double ox = vp.getOffsetX();
				double dy = vp.getScaleY();
				double oy = vp.getOffsetY();

				// Cell size in pixels is the rounded scaled step plus one or two pixels, so
				// adjacent cells touch or overlap. For example, xScale 2 with scale 3 gives 1 +
				// (int)6.5 = 7, and yScale 1 with scale -4 gives 2 + (int)3.5 = 5; abs keeps a
				// flipped y scale positive.
				int w = 1 + (int) (0.5D + xScale * dx);
				int h = 2 + (int) Math.abs(0.5D + yScale * dy);

				for (int i = 0; i < rowCount; ++i) {
					for (int kz = 0; kz < columnCount; ++kz) {
						// Row index i runs along x and column index kz along y. Each cell is
						// centered on origin + index * scale, so x is its left edge and y the edge
						// half a step above the center.
						double x = xOrigin - 0.5D * xScale + i * xScale;
						double y = yOrigin + 0.5D * yScale + kz * yScale;

						int ix = (int) (ox + dx * x);
						int iy = (int) (oy + dy * y);
						try {
							// Values the axis does not contain are skipped, leaving that cell
							// unpainted.
							if (axis.contains(values[i][kz])) {
								g.setColor(axis.getColor(values[i][kz]));
								g.fillRect(ix, iy, w, h);
							}
						} catch (Exception e) {
							throw e;
						}
						if (v) {
							break;
						}
					}
					if (v) {
						break;
					}
				}
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	@Override
	public void writeSummary(AxisRange range, int index) {

		boolean v = Calculator.breakLoops;
		try {
			// The constructor clears dirty, so its cached extremes are reused until dirty is set
			// again.
			if (dirty) {
				maxValue = -Float.MAX_VALUE;
				minValue = Float.MAX_VALUE;
				for (int i = 0; i < rowCount; ++i) {
					for (int kz = 0; kz < columnCount; ++kz) {
						maxValue = Math.max(maxValue, values[i][kz]);
						minValue = Math.min(minValue, values[i][kz]);
						if (v) {
							break;
						}
					}
					if (v) {
						break;
					}
				}
				dirty = false;
			}
			range.include(maxValue);
			range.include(minValue);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	@Override
	public void writeSeries(AxisRange xa, AxisRange ya, int paraID) {
		try {
			if (values == null) {
				return;
			}
			// The extent runs from the first cell's outer edge to the last one's. For example,
			// rowCount 3, xOrigin 0 and xScale 2 give -1 to 5, matching the rectangles paint
			// draws.
			xa.include(xOrigin - 0.5D * xScale);
			xa.include(xOrigin + 0.5D * xScale + (rowCount - 1) * xScale);

			ya.include(yOrigin - 0.5D * yScale);
			ya.include(yOrigin + 0.5D * yScale + (columnCount - 1) * yScale);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}
}
