// A rows x columns grid of float values with a sampling axis (start, step) along its columns.
public class Grid {

	public final int rows;

	public final int cols;

	public final float[][] values;

	/**
	 * axisStart is 0 and axisStep is 1 until setAxis is called.
	 */
	public double axisStart, axisStep = 1;

	public Grid(int rows, int cols) {
		this.rows = rows;
		this.cols = cols;
		// The values start zero-filled. A negative size throws NegativeArraySizeException.
		values = new float[rows][cols];
	}

	public void set(int row, int col, float value) {
		values[row][col] = value;
	}

	public void setAxis(double start, double step) {
		axisStart = start;
		axisStep = step;
	}
}
