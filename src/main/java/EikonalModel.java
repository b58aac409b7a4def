// A 3-D model for eikonal travel-time tomography: values on a map grid (the geometry's rows
// along x, columns along y) at `count` depth levels from `start` by `step`. Its maps and
// sections come out as Calculator grids.
public class EikonalModel {
	protected Calculator geometry;
	protected float[][][] values; // [level][row][column]
	protected double start, step;

	/**
	 * values holds count levels of the geometry's rows by columns. A count of 0 gives an empty
	 * model.
	 */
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
		// Starts with no levels. Depth step = spacing / ratio, so spacing 50 and ratio 2 give 25.
		// nz is the row count, so nz = nx.
		this(FwiModel.modelGrid(sizeKm, spacing), 0, 0, spacing / ratio);
		this.angle = angle;
		this.special = special;
		nz = geometry.getRowCount();
		if (build) {
			values = new float[nz][geometry.getRowCount()][geometry.getColumnCount()];
			setVelocityTrend(speed, speed);
		}
		// Only built models with special set get per-column profiles, which replace the linear
		// trend.
		for (int r = 0; build && special && r < getNx(); r++)
			for (int c = 0; c < getNy(); c++) {
				float[] profile = FwiModel.tablesProfile(geometry, angle, r, c, nz, start, step);
				for (int k = 0; k < nz; k++)
					values[k][r][c] = profile[k];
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
		// An out-of-range index is clamped to the first or last row.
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
		// The depth is clamped to the levels. With start 0, step 10 and depth 25, at = 2.5, so
		// levels 2 and 3 are blended half and half. The last level blends with itself.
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

	// ---- the fit (EikonalSolver): a 2-D map of speeds fitted to picked first-arrival times ----
	// upperLimit/lowerLimit bound the offsets used, initialSpeed (m/s) starts the fit and
	// updatePercent is the share of each iteration's correction that is applied
	public float upperLimit, lowerLimit, initialSpeed, updatePercent = 100;
	protected float[][] slowness; // ms per map unit on the map grid
	protected float[][] times; // first-arrival times (ms) from the current source
	protected int[][] previous; // each node's predecessor on its first-arrival path, -1 at the source
	protected double[][] ratioSum, ratioCount; // observed/computed ratios of the paths through each cell

	// starts a fit: every cell at initialSpeed
	public void prepare() {
		// Slowness = 1000 / initialSpeed: 2000 gives 0.5. A zero initialSpeed makes every cell
		// infinite.
		slowness = new float[getNx()][getNy()];
		for (float[] row : slowness)
			java.util.Arrays.fill(row, 1000f / initialSpeed);
		times = new float[getNx()][getNy()];
		previous = new int[getNx()][getNy()];
		resetIteration();
	}

	/**
	 * Clears the ratios collected in the last iteration. It must run before each new pass over the
	 * receivers.
	 */
	public void resetIteration() {
		ratioSum = new double[getNx()][getNy()];
		ratioCount = new double[getNx()][getNy()];
	}

	protected int rowOf(double x) {
		return Math.max(0, Math.min(getNx() - 1, (int) Math.floor((x - geometry.originX) / geometry.cellWidth)));
	}

	protected int columnOf(double y) {
		return Math.max(0, Math.min(getNy() - 1, (int) Math.floor((y - geometry.originY) / geometry.cellHeight)));
	}

	// the first-arrival times from a source at (x, y) to every node within `radius` of it
	// (Dijkstra over the 8 neighbours of each node); `forecast` (ms) is the source's delay
	public void setSource(int id, double x, double y, double z, double forecast, double radius) {
		int ny = getNy();
		for (float[] row : times)
			java.util.Arrays.fill(row, Float.POSITIVE_INFINITY);
		for (int[] row : previous)
			java.util.Arrays.fill(row, -1);
		// Nodes are keyed r * ny + c. With ny 50, row 3 and column 7 give 157.
		int sr = rowOf(x), sc = columnOf(y);
		// The source time includes the offset from the source to its cell's centre, at that cell's
		// slowness.
		times[sr][sc] = (float) (forecast + Math.hypot(geometry.getCellX(sr, sc) - x, geometry.getCellY(sr, sc) - y) * slowness[sr][sc]);
		java.util.PriorityQueue<double[]> queue = new java.util.PriorityQueue<double[]>((a, b) -> Double.compare(a[0], b[0]));
		queue.add(new double[] { times[sr][sc], sr * ny + sc });
		while (!queue.isEmpty()) {
			double[] head = queue.poll();
			int r = (int) head[1] / ny, c = (int) head[1] % ny;
			// A queue entry made stale by a later shorter time is skipped, so each node expands
			// only at its final time.
			if (head[0] > times[r][c])
				continue;
			for (int dr = -1; dr <= 1; dr++)
				for (int dc = -1; dc <= 1; dc++) {
					int r2 = r + dr, c2 = c + dc;
					if ((dr == 0 && dc == 0) || r2 < 0 || c2 < 0 || r2 >= getNx() || c2 >= ny)
						continue;
					// Nodes farther than radius from the source are never reached and stay
					// infinite.
					if (Math.hypot(geometry.getCellX(r2, c2) - x, geometry.getCellY(r2, c2) - y) > radius)
						continue;
					double length = Math.hypot(dr * geometry.cellWidth, dc * geometry.cellHeight);
					// A step costs its length times the mean slowness of its two cells. A diagonal
					// step is hypot(cellWidth, cellHeight) long.
					double t = head[0] + length * (slowness[r][c] + slowness[r2][c2]) / 2;
					if (t < times[r2][c2]) {
						times[r2][c2] = (float) t;
						previous[r2][c2] = r * ny + c;
						queue.add(new double[] { times[r2][c2], r2 * ny + c2 });
					}
				}
		}
	}

	// the computed time (ms) at a receiver at (x, y) from the current source; the ratio of the
	// observed to that time is noted on every cell of its path. A receiver the times did not
	// reach gets the straight `distance` at its cell's slowness.
	public float traceReceiver(int id, double x, double y, double z, float observed, float distance) {
		int ny = getNy();
		int r = rowOf(x), c = columnOf(y);
		// An unreached receiver contributes no ratios.
		if (Float.isInfinite(times[r][c]))
			return distance * slowness[r][c];
		float computed = times[r][c];
		// The divisor is at least 1e-6, so a zero computed time gives no division by zero.
		double ratio = observed / Math.max(computed, 1e-6);
		// The loop walks predecessors back to the source, whose previous is -1. Each cell on the
		// path counts the ratio once.
		for (int node = r * ny + c; node >= 0; node = previous[node / ny][node % ny]) {
			ratioSum[node / ny][node % ny] += ratio;
			ratioCount[node / ny][node % ny]++;
		}
		return computed;
	}

	// ends an iteration: each cell's slowness moves by updatePercent toward the mean ratio of
	// the paths crossing a box `width` cells wide around it (the correction smoothed)
	public void smooth(float width) {
		// h is width / 2 truncated: width 7 gives h 3, a 7-by-7 box.
		int nx = getNx(), ny = getNy(), h = (int) (width / 2);
		for (int r = 0; r < nx; r++)
			for (int c = 0; c < ny; c++) {
				double sum = 0, count = 0;
				for (int r2 = Math.max(0, r - h); r2 <= Math.min(nx - 1, r + h); r2++)
					for (int c2 = Math.max(0, c - h); c2 <= Math.min(ny - 1, c + h); c2++) {
						sum += ratioSum[r2][c2];
						count += ratioCount[r2][c2];
					}
				// Cells with no path in their box keep their slowness. Only ratio sums are read,
				// so updating in place cannot affect later cells.
				if (count > 0)
					slowness[r][c] *= (float) (1 + updatePercent / 100 * (sum / count - 1));
			}
	}

	// writes the fitted speeds (m/s) into every level of the model
	public void finish() {
		// A model without levels gets one, so the fit is never lost.
		if (values.length == 0)
			values = new float[1][getNx()][getNy()];
		for (float[][] level : values)
			for (int r = 0; r < getNx(); r++)
				for (int c = 0; c < getNy(); c++)
					level[r][c] = 1000f / slowness[r][c];
	}

	// the model's speed map
	public Calculator getData() {
		return createFull();
	}
}
