import java.io.File;
import java.util.ArrayList;

// A full-waveform-inversion model: the base grid and the grid of each inversion step; step i
// stands at the value start + i * stepSize. Kept in a folder as fwi_base.bin and
// fwi_step1.bin, fwi_step2.bin ... (Calculator files).
public class FwiModel {
	protected final Calculator base;
	protected final ArrayList<Calculator> steps = new ArrayList<Calculator>();
	protected final double start, stepSize;

	public FwiModel(Calculator base, double start, double stepSize) {
		this.base = base;
		this.start = start;
		this.stepSize = stepSize;
	}

	// A new model set up by ModelSetupDialog: a square of sizeKm km turned by angle (radians)
	// around the middle of the project grid, cells of spacing m across and spacing/ratio m
	// deep, as deep as it is wide over ratio, so nz = nx. With build its depth levels (the
	// steps, at start 0 by spacing/ratio) are made, each at the velocity speed.
	public FwiModel(double angle, double spacing, double sizeKm, double ratio, boolean build, boolean special,
			double speed) {
		// The steps start at depth 0 and are spacing/ratio apart. For example, spacing 20 m and
		// ratio 2 give levels 10 m apart.
		this(modelGrid(sizeKm, spacing), 0, spacing / ratio);
		this.angle = angle;
		this.special = special;
		// There is one depth level per grid row, so nz equals nx. For example, 2 km at 20 m
		// spacing gives 100 levels.
		nz = base.getRowCount();
		base.fill((float) speed);
		// Steps are added in depth order, so step k is level k, and every level starts at the same
		// speed as the base.
		for (int k = 0; build && k < nz; k++) {
			addStep(base.copyGeometry());
			steps.get(k).fill((float) speed);
		}
		// This runs only when both build and special are set. Each node's column of levels is then
		// overwritten with the profile from the tables.
		for (int r = 0; build && special && r < getNx(); r++)
			for (int c = 0; c < getNy(); c++) {
				float[] profile = tablesProfile(base, angle, r, c, nz, 0, stepSize);
				for (int k = 0; k < nz; k++)
					steps.get(k).getCells()[r][c] = profile[k];
			}
	}

	// the velocities of the count levels (depth start + k * step) of node (row, column) of a model
	// grid turned by angle, from the tables' surfaces: the nearest primary-table point (by x, y)
	// gives the top, its velocity1 at its depth1, the nearest secondary-table point the bottom;
	// the top velocity above the top, the bottom one below the bottom, straight in between
	static float[] tablesProfile(Calculator grid, double angle, int row, int column, int count, double start, double step) {
		double[] node = turn(grid, angle, grid.getCellX(row, column), grid.getCellY(row, column));
		double[] top = nearestLayer(AppContext2.getInstance().getPrimaryTable(), node[0], node[1]);
		double[] bottom = nearestLayer(AppContext2.getInstance().getSecondaryTable(), node[0], node[1]);
		float[] profile = new float[count];
		for (int k = 0; k < count; k++) {
			// t is clamped to 0..1, so levels above the top keep the top velocity and those below
			// the bottom keep the bottom one. The 1e-9 floor keeps a zero or inverted gap from
			// dividing by zero. For example, top 100 m at 1500 and bottom 300 m at 2500 give 2000
			// at 200 m.
			double t = Math.max(0, Math.min(1, (start + k * step - top[0]) / Math.max(bottom[0] - top[0], 1e-9)));
			profile[k] = (float) (top[1] + t * (bottom[1] - top[1]));
		}
		return profile;
	}

	// the depth1 and velocity1 of the table's point nearest to (x, y)
	static double[] nearestLayer(DataTable table, double x, double y) {
		int xc = table.getColumnIndex("x"), yc = table.getColumnIndex("y"), nearest = 0;
		double best = Double.POSITIVE_INFINITY;
		// If the table has no x or y column, or no rows, the loop does not run and row 0 is taken
		// as the nearest.
		for (int r = 0; xc >= 0 && yc >= 0 && r < table.getRowCount(); r++) {
			double distance = Math.hypot(table.getDouble(r, xc) - x, table.getDouble(r, yc) - y);
			if (distance < best) {
				best = distance;
				nearest = r;
			}
		}
		return new double[] { table.getDouble(nearest, table.getColumnIndex(Options.getDepthColumnName(1))),
				table.getDouble(nearest, table.getColumnIndex(Options.getVelocityColumnName(1))) };
	}

	protected double angle;
	protected int nz;
	protected boolean special; // the velocities follow the top and bottom tables' surfaces
	protected String name;

	// a square grid of sizeKm km in cells of spacing m, centred on the project grid
	static Calculator modelGrid(double sizeKm, double spacing) {
		Calculator g = AppContext2.getInstance().getGrid();
		// The grid has at least one cell. For example, 2 km at 25 m gives 80 cells.
		int n = Math.max(1, (int) Math.round(sizeKm * 1000 / spacing));
		// Rows run along x by cellWidth and columns along y by cellHeight. The same middle is used
		// by turn.
		double cx = g.originX + g.getRowCount() * g.cellWidth / 2, cy = g.originY + g.getColumnCount() * g.cellHeight / 2;
		return new Calculator(n, n, cx - n * spacing / 2, cy - n * spacing / 2, spacing, spacing);
	}

	// the outline of a model grid turned by angle around its middle
	static Polygon outline(Calculator grid, double angle) {
		double x0 = grid.originX, y0 = grid.originY;
		double x1 = x0 + grid.getRowCount() * grid.cellWidth, y1 = y0 + grid.getColumnCount() * grid.cellHeight;
		double[] cornersX = { x0, x1, x1, x0 }, cornersY = { y0, y0, y1, y1 };
		double[] xs = new double[4], ys = new double[4];
		for (int i = 0; i < 4; i++) {
			double[] corner = turn(grid, angle, cornersX[i], cornersY[i]);
			xs[i] = corner[0];
			ys[i] = corner[1];
		}
		return new Polygon(xs, ys);
	}

	// the point (x, y) of a model grid turned by angle around the grid's middle
	static double[] turn(Calculator grid, double angle, double x, double y) {
		double cx = grid.originX + grid.getRowCount() * grid.cellWidth / 2, cy = grid.originY + grid.getColumnCount() * grid.cellHeight / 2;
		double dx = x - cx, dy = y - cy;
		// This is a counterclockwise turn by angle about (cx, cy). Angle 0 returns the point
		// unchanged.
		return new double[] { cx + dx * Math.cos(angle) - dy * Math.sin(angle), cy + dx * Math.sin(angle) + dy * Math.cos(angle) };
	}

	public int getNx() {
		return base.getRowCount();
	}

	public int getNy() {
		return base.getColumnCount();
	}

	public int getNz() {
		return nz;
	}

	// velocities growing linearly with depth, from top at the first level to bottom at the last
	public void setVelocityTrend(double top, double bottom) {
		// The divisor is at least 1, so a single step gets top. For example, 5 steps from 1500 to
		// 2500 go up by 250 each.
		for (int k = 0; k < steps.size(); k++)
			steps.get(k).fill((float) (top + (bottom - top) * k / Math.max(1, steps.size() - 1)));
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public Polygon getOutline() {
		return outline(base, angle);
	}

	// the model kept in the folder, null when there is no base grid
	public static FwiModel load(String folder) throws Exception {
		File file = new File(folder, "fwi_base.bin");
		if (!file.isFile())
			return null;
		// A loaded model has start 1 and step size 1, so step i stands at value 1 + i. Its angle
		// stays 0 and nz stays 0.
		FwiModel model = new FwiModel(new Calculator(file.getPath()), 1, 1);
		// Step files are read from fwi_step1.bin upward, stopping at the first missing number. Any
		// later files are ignored.
		for (int i = 1; new File(folder, "fwi_step" + i + ".bin").isFile(); i++)
			model.addStep(new Calculator(new File(folder, "fwi_step" + i + ".bin").getPath()));
		return model;
	}

	public void addStep(Calculator grid) {
		steps.add(grid);
	}

	public int getStepCount() {
		return steps.size();
	}

	public double getStart() {
		return start;
	}

	public double getStepSize() {
		return stepSize;
	}

	public Calculator getBaseCalculator() {
		return base;
	}

	public Calculator getStepCalculator(int index) {
		return index < 0 || index >= steps.size() ? null : steps.get(index);
	}

	// step `index` less the grid before it (the base for the first step)
	public Calculator getStepDifference(int index) {
		Calculator step = getStepCalculator(index);
		if (step == null)
			return null;
		Calculator before = index == 0 ? base : steps.get(index - 1);
		return combine(step, before, 1, -1);
	}

	// the model at a value between the steps, blended linearly from the two steps around it
	public Calculator getCalculatorAt(float value) {
		if (steps.isEmpty())
			return base;
		// The value is clamped to the step range: below start gives step 0, and past the end gives
		// the last step. For example, start 0, stepSize 10 and value 25 give at 2.5, an even blend
		// of steps 2 and 3.
		double at = Math.max(0, Math.min(steps.size() - 1, (value - start) / stepSize));
		int i = (int) Math.floor(at);
		if (i >= steps.size() - 1)
			return steps.get(steps.size() - 1);
		double t = at - i;
		return combine(steps.get(i), steps.get(i + 1), 1 - t, t);
	}

	/**
	 * Works cell by cell on a's geometry, so b needs at least a's rows and columns.
	 */
	static Calculator combine(Calculator a, Calculator b, double wa, double wb) {
		Calculator out = a.copyGeometry();
		float[][] x = a.getCells(), y = b.getCells(), z = out.getCells();
		for (int r = 0; r < z.length; r++)
			for (int c = 0; c < z[r].length; c++)
				z[r][c] = (float) (wa * x[r][c] + wb * y[r][c]);
		return out;
	}
}
