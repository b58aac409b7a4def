import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.util.ArrayList;

// A regular grid of float cells (cells[row][col]; a row runs along x, a column along y) with its
// origin and cell size, and a set of scattered weighted points that it interpolates by inverse
// distance: evaluate(x, y) at any place, compute(power) into every cell. Kept in a binary file.
public class Calculator
{
	// plain static guards the code tests
	public static boolean breakLoops, debugMode;
	public static int mode;

	public int row, col; // the cell of the last locateCell(x, y)
	public boolean highlighted, visible = true;

	protected int rows, cols;
	protected double originX, originY, cellWidth, cellHeight;
	protected float[][] cells;
	protected double radius; // points farther than this are left out (0: none)
	protected int power = 2;
	protected final ArrayList<double[]> points = new ArrayList<double[]>();

	public Calculator(int rows, int cols, double originX, double originY, double cellWidth, double cellHeight)
	{
		this.rows = rows;
		this.cols = cols;
		this.originX = originX;
		this.originY = originY;
		this.cellWidth = cellWidth;
		this.cellHeight = cellHeight;
		cells = new float[rows][cols];
	}

	// Reads a grid written by save().
	public Calculator(String path) throws Exception
	{
		// The layout must match save(): two ints, four doubles, then rows·cols floats, row by row.
		DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(path)));
		try
		{
			rows = in.readInt();
			cols = in.readInt();
			originX = in.readDouble();
			originY = in.readDouble();
			cellWidth = in.readDouble();
			cellHeight = in.readDouble();
			cells = new float[rows][cols];
			for (int i = 0; i < rows; i++)
				for (int j = 0; j < cols; j++)
					cells[i][j] = in.readFloat();
		}
		finally
		{
			in.close();
		}
	}

	public void save(String path) throws Exception
	{
		DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(path)));
		try
		{
			out.writeInt(rows);
			out.writeInt(cols);
			out.writeDouble(originX);
			out.writeDouble(originY);
			out.writeDouble(cellWidth);
			out.writeDouble(cellHeight);
			for (int i = 0; i < rows; i++)
				for (int j = 0; j < cols; j++)
					out.writeFloat(cells[i][j]);
		}
		finally
		{
			out.close();
		}
	}

	// An empty grid of the same place and size.
	public Calculator copyGeometry()
	{
		// Points, radius and power are not carried over.
		return new Calculator(rows, cols, originX, originY, cellWidth, cellHeight);
	}

	public void setRadius(double radius)
	{
		this.radius = radius;
	}

	public int getRowCount() { return rows; }

	public int getColumnCount() { return cols; }

	/**
	 * The live array: writes to it change this grid.
	 */
	public float[][] getCells() { return cells; }

	public int getMinX() { return 0; }

	public int getMaxX() { return rows - 1; }

	public int getMinY() { return 0; }

	public int getMaxY() { return cols - 1; }

	// The x and y of the centre of cell [row][col].
	public double getCellX(int row, int col) { return originX + (row + 0.5) * cellWidth; }

	public double getCellY(int row, int col) { return originY + (col + 0.5) * cellHeight; }

	// Sets every cell to [value].
	public void fill(float value)
	{
		for (float[] r : cells)
			java.util.Arrays.fill(r, value);
	}

	// Removes the points and empties the cells.
	public void clear()
	{
		points.clear();
		// A new array, so arrays got earlier from getCells keep their old values.
		cells = new float[rows][cols];
	}

	public void addPoint(double x, double y, float value, float weight)
	{
		points.add(new double[] { x, y, value, weight });
	}

	// Finds the cell holding (x, y): row and col (outside the grid when out of range).
	public void locateCell(double x, double y)
	{
		// Floor rather than a cast keeps places left of or below the origin outside the grid: with
		// originX 0 and cellWidth 10, x = -5 gives row -1, where truncation would give 0.
		row = (int) Math.floor((x - originX) / cellWidth);
		col = (int) Math.floor((y - originY) / cellHeight);
	}

	// The inverse-distance (1/d^power) weighted mean of the points at (x, y); 0 when no point counts.
	public float evaluate(double x, double y)
	{
		double num = 0, den = 0;
		for (double[] p : points)
		{
			double d = Math.hypot(p[0] - x, p[1] - y);
			// A radius of 0 or less keeps every point.
			if (radius > 0 && d > radius)
				continue;
			// A point closer than 1e-9 returns its own value at once, even if earlier points were
			// already summed; this avoids dividing by a zero distance.
			if (d < 1e-9)
				return (float) p[2];
			// For example, weight 1 at distance 2 with power 2 gives 0.25.
			double w = p[3] / Math.pow(d, power);
			num += w * p[2];
			den += w;
		}
		// Also 0 when every point lies beyond the radius.
		return den > 0 ? (float) (num / den) : 0f;
	}

	// Sets the power of the distance weights and fills every cell from the points.
	public void compute(int power)
	{
		// Stored before the loop because evaluate reads the field; later evaluate calls keep this
		// power.
		this.power = power;
		for (int i = 0; i < rows; i++)
			for (int j = 0; j < cols; j++)
				cells[i][j] = evaluate(getCellX(i, j), getCellY(i, j));
	}
}
