// The program's named resources (layers, overlays, column sets) found on the class path
// or in the data folder.
public class Resources {
	// guard flag the grid loops test (a plain static)
	public static boolean stopFlag;

	// Sets the display range of the named item (and where its marker goes); kept in the preferences.
	public static void setRange(String name, double min, double max, Placement placement) {
		Prefs.put("range." + name + ".min", min);
		Prefs.put("range." + name + ".max", max);
		Prefs.put("range." + name + ".placement", placement.name());
	}

	// The grid [name]: the file <name>.bin of the data folder (written by Calculator.save). When
	// there is none, with create an empty grid over the project's grid in cells of cellHeight x
	// cellWidth, else an error.
	// readies a query result for export: the padding of its text cells is trimmed
	public static void prepare(DataTable table) {
		// Missing cells are skipped, so they stay missing rather than becoming empty text.
		for (int c = 0; c < table.getColumnCount(); c++)
			if (table.getColumnType(c) == DataType.Text)
				for (int r = 0; r < table.getRowCount(); r++)
					if (!table.isMissing(r, c))
						table.setValue(r, c, table.getText(r, c).trim());
	}

	public static Calculator loadGrid(double cellHeight, double cellWidth, String name, boolean create) throws Exception {
		AppContext2 app = AppContext2.getInstance();
		String path = FileUtil.combine(app.getDataFolder(), name + ".bin");
		// An existing file is loaded as it is; create and both cell sizes are ignored then.
		if (FileUtil.isFile(path))
			return new Calculator(path);
		if (!create)
			throw new Exception("There is no grid " + name + " (" + path + ")");
		Calculator g = app.getGrid();
		// Counts round up so the new grid covers at least the project grid's extent, e.g. 100
		// cells of 10 at a cell size of 30 gives ceil(33.3) = 34.
		int rows = (int) Math.ceil(g.getRowCount() * g.cellWidth / cellWidth);
		int cols = (int) Math.ceil(g.getColumnCount() * g.cellHeight / cellHeight);
		return new Calculator(rows, cols, g.originX, g.originY, cellWidth, cellHeight);
	}

	// Keeps [value] and its placement under [name] in the preferences (a zone's left value).
	public static void store(String name, double value, Placement placement) {
		Prefs.put("zone." + name, value);
		Prefs.put("zone." + name + ".placement", placement.name());
	}

	// the marker layer [name]: the table <name>.csv (columns x, y) of the data folder; empty when there is none
	public static MapLayer getLayer(String name) throws Exception {
		return tableLayer(FileUtil.combine(AppContext2.getInstance().getDataFolder(), name + ".csv"), name);
	}

	// the marker layer [name] of the tagged model: <data folder>/<tag>/<name>.csv
	public static MapLayer getTaggedLayer(String name, String tag) throws Exception {
		return tableLayer(FileUtil.combine(FileUtil.combine(AppContext2.getInstance().getDataFolder(), tag), name + ".csv"), name);
	}

	protected static MapLayer tableLayer(String path, String name) throws Exception {
		// A missing file gives an empty table named after the layer, so callers get a layer rather
		// than an error; a file that fails to read still throws.
		MapLayer layer = new MapLayer(FileUtil.isFile(path) ? DataTable.read(path) : new DataTable(name));
		layer.setName(name);
		return layer;
	}

	// the tags: the sub-folders of the data folder (each may hold a model's layers)
	public static java.util.ArrayList<String> listTags() {
		java.util.ArrayList<String> tags = new java.util.ArrayList<String>();
		// listFiles returns null for a missing or unreadable folder; the result is then an empty
		// list.
		java.io.File[] files = new java.io.File(AppContext2.getInstance().getDataFolder()).listFiles();
		if (files != null)
			for (java.io.File f : files)
				if (f.isDirectory())
					tags.add(f.getName());
		// Sorted so the order does not depend on the file system.
		java.util.Collections.sort(tags);
		return tags;
	}

	// the names of the files of <data folder>/<family> ending in [extension]
	public static java.util.ArrayList<String> listEntries(String family, String extension) {
		java.util.ArrayList<String> names = new java.util.ArrayList<String>();
		// A null family gives an empty list rather than listing the data folder itself.
		if (family == null)
			return names;
		for (String name : FileUtil.listFiles(FileUtil.combine(AppContext2.getInstance().getDataFolder(), family), false))
			if (name.endsWith(extension))
				names.add(name);
		return names;
	}

	// the rotation (radians) of the survey axis along which lines are binned; the preference holds degrees
	public static double getRotationAngle() {
		// With no preference stored the angle is 0, which means no rotation.
		return Math.toRadians(Prefs.get("surveyRotation", 0.0));
	}

	// Fills column "value" of the sample rows (x, y) with the project grid's cell at each point,
	// divided by the display scale; with clip, points outside the grid get -9999.
	public static void evaluateGrid(DataTable samples, double scale, boolean clip) {
		Calculator grid = AppContext2.getInstance().getGrid();
		int xc = samples.getColumnIndex("x"), yc = samples.getColumnIndex("y");
		int vc = samples.addColumn("value", DataType.Double);
		float[][] cells = grid.getCells();
		for (int row = 0; row < samples.getRowCount(); row++) {
			// locateCell reports through grid.row and grid.col, so they must be read right after
			// this call.
			grid.locateCell(samples.getDouble(row, xc), samples.getDouble(row, yc));
			boolean inside = grid.row >= 0 && grid.row < grid.getRowCount() && grid.col >= 0 && grid.col < grid.getColumnCount();
			if (!inside && clip) {
				samples.setValue(row, vc, -9999.0);
				continue;
			}
			// Without clip, points outside take the nearest edge cell instead of failing on the
			// array index.
			int r = Math.max(0, Math.min(grid.getRowCount() - 1, grid.row));
			int c = Math.max(0, Math.min(grid.getColumnCount() - 1, grid.col));
			samples.setValue(row, vc, cells[r][c] / scale);
		}
	}

	// true if the named resource exists; with useDefault a missing one falls back to the default
	// the overlay layer kept as <name>.xml (map points) in the data folder; empty when there is none
	public static PointLayer load(String name) throws Exception {
		PointLayer layer = new PointLayer();
		String path = FileUtil.combine(AppContext2.getInstance().getDataFolder(), name + ".xml");
		if (FileUtil.exists(path))
			layer.loadXml(path);
		return layer;
	}

	public static boolean isAvailable(String name, boolean useDefault, boolean quiet) {
		if (name == null || name.isEmpty())
			return false;
		// With useDefault the class path is not checked, so any non-empty name counts as
		// available.
		if (useDefault || Resources.class.getResource("/" + name) != null)
			return true;
		// quiet only stops the logging; the result is false either way.
		if (!quiet)
			ErrorLogger.log(new java.io.FileNotFoundException(name));
		return false;
	}
}
