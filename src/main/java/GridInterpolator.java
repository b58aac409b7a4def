/*
 * Stores scattered (x, y, z) observations and estimates z at the nodes of a regular rectangular
 * grid as an inverse-distance weighted mean of all observations. setPoints must come before
 * buildGrid or buildGridAuto; the grid, its origin and cell size, and the min/max range of its
 * values are then kept as shared state. That state is read by paint, which fills one coloured
 * square per node and circles each observation, and by writeSeries and writeSummary, which report
 * the covered extent and the value range. The dirty flag, set by every change and cleared after a
 * full paint, is what isVisible reports.
 */
import java.awt.Color;
import java.awt.Graphics2D;

/**
 * a rectangular grid of estimates is computed from an irregular set of observations by inverse distance weighted interpolation
 *
 */
public class GridInterpolator implements Layer
{

    /**
     * Starts with an empty value range and dirty set, so the layer asks to be painted before its
     * first paint.
     */
    public GridInterpolator()
    {
    	this.bounds = new AxisRange();
    	dirty = true;
    }

    /**
     * Takes the bounding box of the points, widened by margin on every side, as the grid area.
     * Example: xs {0, 10} with margin 1 gives an x range of -1 to 11. With no points set, the
     * exception is logged and grid stays null.
     */
    public void buildGridAuto(double margin, double step)
    {
        boolean bool = PlotPanel.stopped;
        try
        {
            grid = null;
            double d1 = Double.MAX_VALUE;
            double d2 = -Double.MAX_VALUE;
            double d3 = Double.MAX_VALUE;
            double d4 = -Double.MAX_VALUE;
            for (int i = 0; i < this.xs.length; i++)
            {
                d1 = Math.min(d1, this.xs[i] - margin);
                d2 = Math.max(d2, this.xs[i] + margin);
                d3 = Math.min(d3, this.ys[i] - margin);
                d4 = Math.max(d4, this.ys[i] + margin);
                if (bool) {
                    break;
                }
            }
            buildGrid(d1, d3, d2, d4, step);
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    /**
     * Column count is 1 + floor((maxX - minX) / step), and rows likewise. Example: minX 0, maxX
     * 10, step 3 gives 4 columns at 0, 3, 6 and 9, so the far edge is not reached unless the span
     * is a multiple of step.
     */
    public void buildGrid(double minX, double minY, double maxX, double maxY, double step)
    {
        boolean bool = PlotPanel.stopped;
        try
        {
            // Grid and value range are cleared before the point checks, so an early return leaves
            // no stale grid for paint or writeSummary to use.
            this.dirty = true;
            this.bounds.reset();
            this.grid = null;
            this.cellSize = step;

            if (this.xs == null)
                return;

            // At least two observations are needed; with fewer, grid stays null.
            if (this.xs.length < 2)
                return;

            int i = 1 + (int)((maxX - minX) / step);
            int j = 1 + (int)((maxY - minY) / step);
            this.originX = minX;
            this.originY = minY;
            this.grid = new double[i][j];
            for (int k = 0; k < i; k++)
            {
                for (int m = 0; m < j; m++)
                {
                    double d1 = this.originX + k * this.cellSize;
                    double d2 = this.originY + m * this.cellSize;
                    this.grid[k][m] = interpolate(d1, d2);
                    this.bounds.include(this.grid[k][m]);
                    if (bool)
                        break;
                }
                if (bool)
                    return;
            }
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    /**
     * Copies the arrays, taking the length from x, so y and z must be at least that long; a null x
     * clears all three arrays.
     */
    public void setPoints(double[] x, double[] y, double[] z)
    {
        try
        {
            this.dirty = true;
            if (x == null)
            {
                this.xs = null;
                this.ys = null;
                this.zs = null;
            }
            else
            {
                this.xs = new double[x.length];
                this.ys = new double[x.length];
                this.zs = new double[x.length];
                System.arraycopy(x, 0, this.xs, 0, x.length);
                System.arraycopy(y, 0, this.ys, 0, x.length);
                System.arraycopy(z, 0, this.zs, 0, x.length);
            }
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    /**
     * Each weight is 1 / (1 + squared distance), so an observation at the query point gets weight
     * 1 rather than an infinite one. Example: z 10 at distance 0 and z 20 at distance 1 give
     * weights 1 and 0.5, hence (10 + 10) / 1.5 = 13.33.
     */
    public double interpolate(double x, double y)
    {
        boolean bool = PlotPanel.stopped;
        double d1;
        double d2;
        try
        {
            int i = this.xs.length;
            d1 = 0.0D;
            // The tiny starting denominator keeps the division defined with an empty point set,
            // which then yields 0.
            d2 = 1.0E-60D;
            for (int j = 0; j < i; j++)
            {
                double d3 = x - this.xs[j];
                double d4 = y - this.ys[j];
                double d5 = 1.0D / (1.0D + d3 * d3 + d4 * d4);
                d1 += d5 * this.zs[j];
                d2 += d5;
                if (bool)
                    break;
            }
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
            return 0.0D;
        }
        return d1 / d2;
    }

    /**
     * Reports dirty, which setPoints and buildGrid set and only a completed paint clears.
     */
    @Override
    public boolean isVisible(int layer)
    {
        return this.dirty;
    }

    @Override
    public int getPriority(int layer)
    {
        return 0;
    }

    /**
     * Draws only when the painter's lineWidth is 0. Each node becomes a square of side 1 +
     * cellSize * scaleX pixels centred on it; example: cellSize 2 and scale 5 give side 11 and
     * half 5, so the square spans n - 5 to n + 6.
     */
    @Override
    public void paint(LinePainter painter, int layer)
    {
        boolean bool = PlotPanel.stopped;
        try
        {
            // Marked dirty first, so a return or exception before the end leaves the layer still
            // flagged for repainting.
            this.dirty = true;
            if (this.xs == null)
                return;
            if (painter.lineWidth != 0)
                return;
            // The painter's axis supplies the mapping from a grid value to its fill colour.
            Viewport colors = painter.axis;
            ViewTransform transform = painter.viewport;
            Graphics2D g2 = painter.graphics;
            double d1 = transform.getScaleX();
            double d2 = transform.getOffsetX();
            double d3 = transform.getScaleY();
            double d4 = transform.getOffsetY();
            if (grid != null)
            {
                int i = 1 + (int)(this.cellSize * d1);
                int j = i / 2;
                for (int k = 0; k < this.grid.length; k++)
                {
                    // All columns share the length of column 0 because the grid is allocated as a
                    // rectangle.
                    for (int m = 0; m < this.grid[0].length; m++)
                    {
                        double d5 = this.originX + k * this.cellSize;
                        double d6 = this.originY + m * this.cellSize;
                        int n = (int)(d1 * d5 + d2);
                        int i1 = (int)(d3 * d6 + d4);
                        Color color = colors.getColor(this.grid[k][m]);
                        g2.setColor(color);
                        g2.fillRect(n - j, i1 - j, i, i);
                        if (bool)
                            break;
                    }
                    if (bool)
                        break;
                }
            }
            // Observations are circled in black on top of the grid, 14 pixels across, centred on
            // each point.
            g2.setColor(Color.black);
            for (int i2 = 0; i2 < this.xs.length; i2++)
            {
                int i3 = (int)(d1 * this.xs[i2] + d2);
                int i4 = (int)(d3 * this.ys[i2] + d4);
                g2.drawOval(i3 - 7, i4 - 7, 14, 14);
                if (bool)
                    break;
            }
            this.dirty = false;
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    /**
     * Without a grid, the ranges take in every observation; with one, they take in the grid
     * extent. The upper edge is origin + count * cellSize, one cell past the last node: 4 columns
     * from 0 with step 3 reach 12, while the last node is at 9.
     */
    @Override
    public void writeSeries(AxisRange xRange, AxisRange yRange, int series)
    {
        boolean bool = PlotPanel.stopped;
        try
        {
            if (this.xs == null)
                return;
            if (this.grid == null)
            {
                for (int i=0;i<this.xs.length;i++)
                {
                    xRange.include(this.xs[i]);
                    yRange.include(this.ys[i]);
                    if (bool)
                        break;
                }
                if (!bool)
                    return;
            }
            xRange.include(this.originX);
            xRange.include(this.originX + this.grid.length * this.cellSize);
            yRange.include(this.originY);
            yRange.include(this.originY + this.grid[0].length * this.cellSize);
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    /**
     * Adds the grid's value range to range; nothing is added while no grid exists.
     */
    @Override
	public void writeSummary(AxisRange range, int series)
    {
        try
        {
            if (this.grid != null)
                range.merge(this.bounds);
        }
        catch (Exception e)
        {
        	ErrorLogger.log(e);
        }
    }

    /**
     * xs, ys and zs are parallel arrays: entry i is one observation at (xs[i], ys[i]) with value
     * zs[i].
     */
    protected double[] xs;
    protected double[] ys;
    protected double[] zs;
    /**
     * World position of node [0][0]; node [k][m] lies at originX + k * cellSize, originY + m *
     * cellSize.
     */
    protected double originX;
    protected double originY;
    protected double cellSize;
    /**
     * Indexed [column][row], x first, then y.
     */
    protected double[][] grid;
    /**
     * Min and max of all grid values, filled while buildGrid computes them.
     */
    protected AxisRange bounds;
    protected boolean dirty;
}
