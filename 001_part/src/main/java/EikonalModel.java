// A 3-D model for eikonal travel-time tomography: values on a map grid (the geometry's rows
// along x, columns along y) at `count` depth levels from `start` by `step`. Its maps and
// sections come out as Calculator grids.
public class EikonalModel {
	protected Calculator geometry;
	protected float[][][] values; // [level][row][column]
	protected double start, step;

	public EikonalModel(Calculator geometry, int count, double start, double step) {
		this.geometry = geometry;
		this.start = start;
		this.step = step;
		values = new float[count][geometry.getRowCount()][geometry.getColumnCount()];
	}

	// A new model set up by ModelSetupDialog, on the grid a FwiModel of the same settings has
	// (see there): nz = nx depth levels by spacing/ratio; with build the levels are made, at
	// the velocity speed.
	public EikonalModel(double angle, double spacing, double sizeKm, double ratio, boolean build, boolean special,
			double speed) {
		this(FwiModel.modelGrid(sizeKm, spacing), 0, 0, spacing / ratio);
		this.angle = angle;
		this.special = special;
		nz = geometry.getRowCount();
		if (build) {
			values = new float[nz][geometry.getRowCount()][geometry.getColumnCount()];
			setVelocityTrend(speed, speed);
		}
	}

	protected double angle;
	protected int nz, pickOrder;
	protected boolean special; // the velocities follow the top and bottom tables' surfaces
	protected String name;

	public int getNx() {
		return geometry.getRowCount();
	}

	public int getNy() {
		return geometry.getColumnCount();
	}

	public int getNz() {
		return nz;
	}

	// velocities growing linearly with depth, from top at the first level to bottom at the last
	public void setVelocityTrend(double top, double bottom) {
		for (int k = 0; k < values.length; k++)
			for (float[] row : values[k])
				java.util.Arrays.fill(row, (float) (top + (bottom - top) * k / Math.max(1, values.length - 1)));
	}

	// which picks the model is fitted to first (the index of the setup dialog's pick choice)
	public void setPickOrder(int order) {
		pickOrder = order;
	}

	public int getPickOrder() {
		return pickOrder;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public Polygon getOutline() {
		return FwiModel.outline(geometry, angle);
	}

	public void setValue(int level, int row, int column, float value) {
		values[level][row][column] = value;
	}

	public int getCount() {
		return values.length;
	}

	public double getStart() {
		return start;
	}

	public double getStep() {
		return step;
	}

	// the map of the mean over all levels
	public Calculator createFull() {
		Calculator out = geometry.copyGeometry();
		float[][] cells = out.getCells();
		for (float[][] level : values)
			for (int r = 0; r < cells.length; r++)
				for (int c = 0; c < cells[r].length; c++)
					cells[r][c] += level[r][c] / values.length;
		return out;
	}

	// the section through geometry row `index`: along y (columns) against depth
	public Calculator createFirstSlice(int index) {
		int row = Math.max(0, Math.min(index, geometry.getRowCount() - 1));
		Calculator out = new Calculator(geometry.getColumnCount(), getCount(), geometry.originY, start, geometry.cellHeight, step);
		float[][] cells = out.getCells();
		for (int c = 0; c < cells.length; c++)
			for (int l = 0; l < getCount(); l++)
				cells[c][l] = values[l][row][c];
		return out;
	}

	// the section through geometry column `index`: along x (rows) against depth
	public Calculator createSecondSlice(int index) {
		int column = Math.max(0, Math.min(index, geometry.getColumnCount() - 1));
		Calculator out = new Calculator(geometry.getRowCount(), getCount(), geometry.originX, start, geometry.cellWidth, step);
		float[][] cells = out.getCells();
		for (int r = 0; r < cells.length; r++)
			for (int l = 0; l < getCount(); l++)
				cells[r][l] = values[l][r][column];
		return out;
	}

	// the map at a depth, blended linearly between the two levels around it
	public Calculator createLevel(float depth) {
		double at = Math.max(0, Math.min(getCount() - 1, (depth - start) / step));
		int l = (int) Math.floor(at);
		int m = Math.min(l + 1, getCount() - 1);
		double t = at - l;
		Calculator out = geometry.copyGeometry();
		float[][] cells = out.getCells();
		for (int r = 0; r < cells.length; r++)
			for (int c = 0; c < cells[r].length; c++)
				cells[r][c] = (float) ((1 - t) * values[l][r][c] + t * values[m][r][c]);
		return out;
	}
}
