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

	// the rotation (radians) of the survey axis along which lines are binned, kept in the preferences
	public static double getRotationAngle() {
		return Prefs.get("rotationAngle", 0.0);
	}

	// Fills column "value" of the sample rows (x, y) with the project grid's cell at each point,
	// divided by the display scale; with clip, points outside the grid get -9999.
	public static void evaluateGrid(DataTable samples, double scale, boolean clip) {
		Calculator grid = AppContext2.getInstance().getGrid();
		int xc = samples.getColumnIndex("x"), yc = samples.getColumnIndex("y");
		int vc = samples.addColumn("value", DataType.Double);
		float[][] cells = grid.getCells();
		for (int row = 0; row < samples.getRowCount(); row++) {
			grid.addPoint(samples.getDouble(row, xc), samples.getDouble(row, yc));
			boolean inside = grid.row >= 0 && grid.row < grid.getRowCount() && grid.col >= 0 && grid.col < grid.getColumnCount();
			if (!inside && clip) {
				samples.setValue(row, vc, -9999.0);
				continue;
			}
			int r = Math.max(0, Math.min(grid.getRowCount() - 1, grid.row));
			int c = Math.max(0, Math.min(grid.getColumnCount() - 1, grid.col));
			samples.setValue(row, vc, cells[r][c] / scale);
		}
	}

	// true if the named resource exists; with useDefault a missing one falls back to the default
	public static boolean isAvailable(String name, boolean useDefault, boolean quiet) {
		if (name == null || name.isEmpty())
			return false;
		if (useDefault || Resources.class.getResource("/" + name) != null)
			return true;
		if (!quiet)
			ErrorLogger.log(new java.io.FileNotFoundException(name));
		return false;
	}
}
