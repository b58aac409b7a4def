// The survey rectangle that plots and grids are laid on: its lower corner (minX, minY),
// its rotation angle (radians) and its width and height.
public class PlotState {
	protected double minX, minY, angle;
	protected double shapeWidth = 1000, shapeHeight = 1000;

	public double getMinX() {
		return minX;
	}

	public double getMinY() {
		return minY;
	}

	public void setMin(double x, double y) {
		minX = x;
		minY = y;
	}

	public double getAngle() {
		return angle;
	}

	public void setAngle(double radians) {
		angle = radians;
	}

	public double getShapeWidth() {
		return shapeWidth;
	}

	public double getShapeHeight() {
		return shapeHeight;
	}

	// the grid position (whole units along the rotated axes from the lower corner) of the last
	// point given to computeGridPosition
	public int gridX, gridY;

	public void computeGridPosition(double x, double y) {
		double dx = x - minX, dy = y - minY;
		// Rotates the offset from the lower corner into the rectangle's axes, then rounds to whole
		// units. Example: with angle 0 and a point (minX + 3.4, minY + 1.6), gridX is 3 and gridY
		// is 2.
		gridX = (int) Math.round(dx * Math.cos(angle) + dy * Math.sin(angle));
		gridY = (int) Math.round(-dx * Math.sin(angle) + dy * Math.cos(angle));
	}

	// the world x and y of grid position (gx, gy)
	public double projectX(int gx, int gy) {
		// This is the inverse rotation of computeGridPosition, without the rounding. Mapping a
		// point to the grid and back lands on the nearest whole grid point, not on the point
		// itself.
		return minX + gx * Math.cos(angle) - gy * Math.sin(angle);
	}

	public double projectY(int gx, int gy) {
		return minY + gx * Math.sin(angle) + gy * Math.cos(angle);
	}

	public void setShapeSize(double width, double height) {
		shapeWidth = width;
		shapeHeight = height;
	}

	// the grid of cells scaleX by scaleY laid on the rectangle: locate() puts the cell (column,
	// row) that holds a point, save() writes the rectangle and its grid to a properties file
	protected double scaleX = 1, scaleY = 1;
	public int column, row;

	public void setScale(double x, double y) {
		scaleX = x;
		scaleY = y;
	}

	public void locate(double x, double y) {
		double dx = x - minX, dy = y - minY;
		// Uses floor, not round, so cell 0 covers [0, scaleX) along the axis. A point just before
		// the lower corner gets column -1, not 0.
		column = (int) Math.floor((dx * Math.cos(angle) + dy * Math.sin(angle)) / scaleX);
		row = (int) Math.floor((-dx * Math.sin(angle) + dy * Math.cos(angle)) / scaleY);
	}

	/**
	 * Writes only the rectangle and the cell size. gridX, gridY, column and row are per-call
	 * results and are not saved.
	 */
	public void save(String path) throws Exception {
		FieldDescriptor f = new FieldDescriptor();
		f.setDouble("minX", minX);
		f.setDouble("minY", minY);
		f.setDouble("angle", angle);
		f.setDouble("width", shapeWidth);
		f.setDouble("height", shapeHeight);
		f.setDouble("scaleX", scaleX);
		f.setDouble("scaleY", scaleY);
		f.save(path);
	}
}
