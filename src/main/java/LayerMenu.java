import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

// The Layers menu: each item creates a layer of the plot/map view on the program's current data
// (AppContext2) and adds it to the open map window (MapWindow, opened if needed).
public class LayerMenu implements ActionListener {

	protected JMenu menu = new JMenu("Layers");

	protected final ArrayList<JMenuItem> items = new ArrayList<JMenuItem>();

	/**
	 * Positions here are the indices actionPerformed switches on. Inserting or reordering a label
	 * shifts every case after it.
	 */
	protected static final String[] LABELS = { "Colored grid of a value column...", "Interpolated grid of a value column...",
			"Curve overlay...", "Marker line on the last line", "Segment of the last line", "Polygon from the last polyline",
			"Section along the last line", "Markers on ids...", "Control points of a value column...",
			"Editable control points (rectangle tool)", "Remove the selected control point",
			"Interpolate the control points into the tables", "Grid cells of the points...",
			"Grid overlay...", "Chart of the current data set", "Gather lines of the data folder",
			"New gather line along the last line...", "Clear layers", "Steps along a direction...",
			"Values of the control points at a place..." };

	public LayerMenu(JMenuBar bar) {
		try {
			bar.add(menu);
			for (String label : LABELS) {
				JMenuItem item = new JMenuItem(label);
				menu.add(item);
				item.addActionListener(this);
				items.add(item);
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			// The chart (index 14) is handled before MapWindow.open, so it never opens a map
			// window.
			if (items.indexOf(e.getSource()) == 14) {
				Document3 chart = new Document3(1);
				chart.setDataSet(AppContext2.getInstance().getDataSet());
				AppContext.getInstance().getDesktop().addFrame("Chart", chart);
				return;
			}
			MapWindow window = MapWindow.open();
			// A source not in the list gives -1 and matches no case, but the window has already
			// been opened.
			switch (items.indexOf(e.getSource())) {
			case 0:
				addColoredGrid(window, ask(window, "Value column", "z"));
				break;
			case 1:
				addInterpolatedGrid(window, ask(window, "Value column", "z"));
				break;
			case 2:
				// Expects two comma-separated numbers. A cancelled dialog, a missing part or a bad
				// number throws, and the catch below only logs it.
				String[] v = ask(window, "Depth and velocity", "300, 2000").split(",");
				addCurve(window, Double.parseDouble(v[0].trim()), Double.parseDouble(v[1].trim()));
				break;
			case 3:
				addMarkerLine(window);
				break;
			case 4:
				addSegment(window);
				break;
			case 5:
				addPolygon(window, FileUtil.combine(AppContext2.getInstance().getDataFolder(), "polygon.bin"));
				break;
			case 6:
				addSection(window);
				break;
			case 7:
				addMarkers(window, ask(window, "Ids of the primary points", "1, 2"));
				break;
			case 8:
				addControlPoints(window, ask(window, "Value column", "z"), FileUtil.combine(AppContext2.getInstance().getDataFolder(), "locations.xml"));
				break;
			case 9:
				addEditablePoints(window, FileUtil.combine(AppContext2.getInstance().getDataFolder(), "controlpoints.xml"));
				break;
			case 10:
				removeSelectedPoint(window);
				break;
			case 11:
				interpolatePoints(window);
				break;
			case 12:
				String[] g = ask(window, "Cell spacing and radius", "200, 150").split(",");
				addGridCells(window, Double.parseDouble(g[0].trim()), Double.parseDouble(g[1].trim()),
						FileUtil.combine(AppContext2.getInstance().getDataFolder(), "gridcache.bin"));
				break;
			case 13:
				String[] sq = ask(window, "Grid line spacing in x and y", "200, 200").split(",");
				addGridOverlay(window, Integer.parseInt(sq[0].trim()), Integer.parseInt(sq[1].trim()));
				break;
			case 15:
				addGatherLines(window, gatherFolder());
				break;
			case 16:
				// The default name comes from a separate ShapeFileLayer on the folder and is
				// computed before the dialog shows.
				addGatherLine(window, gatherFolder(), ask(window, "Name of the gather line", new ShapeFileLayer(gatherFolder()).nextFreeName()));
				break;
			case 17:
				// Layers and overlays are cleared before showData, so fitBounds measures only what
				// is shown again.
				window.getModel().clearLayers();
				window.getModel().clearOverlays();
				window.showData();
				window.getModel().fitBounds();
				break;
			case 18:
				addSteps(window, FileUtil.combine(AppContext2.getInstance().getDataFolder(), "steps.properties"));
				break;
			case 19:
				String[] at = ask(window, "x, y", "0, 0").split(",");
				showTile(window, Double.parseDouble(at[0].trim()), Double.parseDouble(at[1].trim()));
				break;
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	/**
	 * Returns an empty string on cancel, never null, so callers can split without a null check.
	 */
	protected String ask(MapWindow window, String question, String value) {
		String answer = JOptionPane.showInputDialog(window, question, value);
		return answer == null ? "" : answer;
	}

	// the x, y and [column] values of the rows of the current tables that have all three
	public static double[][] points(String column) {
		ArrayList<double[]> list = new ArrayList<double[]>();
		AppContext2 context = AppContext2.getInstance();
		for (DataTable table : new DataTable[] { context.getPrimaryTable(), context.getSecondaryTable() }) {
			int xc = table.getColumnIndex("x"), yc = table.getColumnIndex("y"), zc = table.getColumnIndex(column);
			// A table lacking x, y or the column contributes nothing instead of failing.
			if (xc < 0 || yc < 0 || zc < 0)
				continue;
			for (int row = 0; row < table.getRowCount(); row++)
				if (!table.isMissing(row, xc) && !table.isMissing(row, yc) && !table.isMissing(row, zc))
					list.add(new double[] { table.getDouble(row, xc), table.getDouble(row, yc), table.getDouble(row, zc) });
		}
		// Transposed: result[0] holds the x's, result[1] the y's and result[2] the values, all the
		// same length. For example, rows (1,2,5) and (3,4,6) give {{1,3},{2,4},{5,6}}. No rows
		// give three empty arrays.
		double[][] result = new double[3][list.size()];
		for (int i = 0; i < list.size(); i++)
			for (int k = 0; k < 3; k++)
				result[k][i] = list.get(i)[k];
		return result;
	}

	// a 40 x 40 grid over the points, filled by inverse distance from the points' values
	public static ColoredGridLayer addColoredGrid(MapWindow window, String column) throws Exception {
		double[][] p = points(column);
		// Stops before any grid is built from an empty point set.
		if (p[0].length < 1) {
			window.setStatus("Colored grid: no point of the current data has x, y and " + column);
			return null;
		}
		AxisRange xr = new AxisRange(), yr = new AxisRange();
		xr.include(p[0]);
		yr.include(p[1]);
		int n = 40;
		// Square cells, with 40 of them across the larger extent. For example, extents 390 and 200
		// give cell 390/39 = 10. The 1e-9 keeps the cell above zero when all points coincide.
		double cell = Math.max(xr.getExtent(), yr.getExtent()) / (n - 1) + 1e-9;
		// The origin is half a cell below both minima.
		Calculator grid = new Calculator(n, n, xr.getMin() - 0.5 * cell, yr.getMin() - 0.5 * cell, cell, cell);
		for (int i = 0; i < p[0].length; i++)
			grid.addPoint(p[0][i], p[1][i], (float) p[2][i], 1f);
		grid.compute(2);
		ColoredGridLayer layer = new ColoredGridLayer(grid.getCells());
		// Placed at the first cell and scaled by the same cell size, so the layer lines up with
		// the points.
		layer.setOrigin(grid.getCellX(0, 0), grid.getCellY(0, 0));
		layer.setScale(cell, cell);
		window.addLayer(layer);
		window.setStatus("Colored grid of " + column + " from " + p[0].length + " points");
		return layer;
	}

	// an inverse-distance grid (50 steps over the points' extent) with the points circled
	public static GridInterpolator addInterpolatedGrid(MapWindow window, String column) {
		double[][] p = points(column);
		GridInterpolator layer = new GridInterpolator();
		layer.setPoints(p[0], p[1], p[2]);
		AxisRange xr = new AxisRange(), yr = new AxisRange();
		xr.include(p[0]);
		yr.include(p[1]);
		double extent = Math.max(xr.getExtent(), yr.getExtent());
		// For extent 1000, the step is 1000/50 = 20 and the first argument is 100. The 1e-9 keeps
		// the step above zero for a zero extent.
		layer.buildGridAuto(0.1 * extent, extent / 50 + 1e-9);
		window.addLayer(layer);
		window.setStatus("Interpolated grid of " + column + " from " + p[0].length + " points");
		return layer;
	}

	// the moveout curve of a reflector at depth for a velocity, from offset 0, over the section view
	public static CurveOverlay addCurve(MapWindow window, double depth, double velocity) {
		CurveOverlay curve = new CurveOverlay();
		curve.depth = depth;
		curve.velocity = velocity;
		// Goes on the section view's model, not the map's. The status adds a hint while that model
		// has no layers.
		DisplayModel section = window.getSection().getModel();
		section.addOverlay(curve);
		section.refresh();
		window.setStatus("Curve overlay over the section view: depth " + depth + ", velocity " + velocity
				+ (section.getLayers().isEmpty() ? " (add a section along a line to see it at its place)" : ""));
		return curve;
	}

	public static MarkerLine addMarkerLine(MapWindow window) {
		double[] line = window.getLastLine();
		if (line == null) {
			window.setStatus("Marker line: draw a line with the Drag line or Line tool first");
			return null;
		}
		MarkerLine marker = new MarkerLine();
		// The last line's four values are start x, start y, end x and end y.
		marker.startX = line[0];
		marker.startY = line[1];
		marker.endX = line[2];
		marker.endY = line[3];
		marker.visible = true;
		marker.layer = 1;
		window.addLayer(marker);
		return marker;
	}

	/**
	 * One layer shared by all calls. It is recreated when the current window's model no longer
	 * holds it, for example after Clear layers.
	 */
	protected static SegmentLayer segments;

	public static SegmentLayer addSegment(MapWindow window) {
		double[] line = window.getLastLine();
		if (line == null) {
			window.setStatus("Segment: draw a line with the Drag line or Line tool first");
			return null;
		}
		if (segments == null || !window.getModel().getLayers().contains(segments)) {
			segments = new SegmentLayer();
			// Inserted at index 0 rather than added through window.addLayer like the others.
			window.getModel().addLayer(segments, 0);
		}
		segments.addSegment(line[0], line[1], line[2], line[3]);
		window.getModel().fitBounds();
		return segments;
	}

	// the polygon of the last polyline: saved to path, read back, and the current points inside counted
	public static Polygon addPolygon(MapWindow window, String path) throws Exception {
		double[][] line = window.getLastPolyline();
		if (line == null) {
			window.setStatus("Polygon: finish a polyline (double-click) with the Polyline tool first");
			return null;
		}
		// The polygon is saved before the size check and read back, so the layer shown is what the
		// file holds.
		new Polygon(line[0], line[1]).save(path);
		Polygon polygon = new Polygon();
		polygon.load(path);
		if (!polygon.isReady()) {
			window.setStatus("Polygon: a polygon needs 3 or more points");
			return null;
		}
		// The value column is x itself, so this selects the rows having both x and y.
		double[][] p = points("x");
		int inside = 0;
		for (int i = 0; i < p[0].length; i++)
			if (polygon.containsPoint(p[0][i], p[1][i]))
				inside++;
		window.addLayer(polygon);
		window.setStatus("Polygon of " + polygon.xs.length + " points saved to " + path + ": " + inside + " of "
				+ p[0].length + " data points inside");
		return polygon;
	}

	// the depths interpolated along the last line: the line on the map, the depth curves in the section view
	public static InterpolatedGridLayer addSection(MapWindow window) {
		double[] line = window.getLastLine();
		if (line == null) {
			window.setStatus("Section: draw a line with the Drag line or Line tool first");
			return null;
		}
		InterpolatedGridLayer layer = new InterpolatedGridLayer();
		layer.setBounds(line[0], line[1], line[2], line[3]);
		window.addLayer(layer);
		window.showSection(layer);
		window.setStatus("Section along the line: " + AppContext2.getInstance().getSeriesCount() + " layers");
		return layer;
	}

	// a circle on each primary point whose id is listed (comma-separated), in turn red, green, blue, ...
	public static MarkerLayer addMarkers(MapWindow window, String ids) {
		MarkerLayer layer = new MarkerLayer("primary");
		java.awt.Color[] colors = { java.awt.Color.red, java.awt.Color.green, java.awt.Color.blue, java.awt.Color.orange };
		int n = 0;
		for (String id : ids.split(","))
			if (id.trim().length() > 0)
				layer.addMarker(Integer.parseInt(id.trim()), colors[n++ % colors.length]);
		window.addLayer(layer);
		ColumnIndex index = AppContext2.getInstance().getPrimaryIndex();
		int found = 0;
		// Second pass. n counts every non-blank id, including ids absent from the primary table.
		for (String id : ids.split(","))
			if (id.trim().length() > 0 && index.contains(Integer.parseInt(id.trim())))
				found++;
		window.setStatus("Markers: " + found + " of " + n + " ids found in the primary table");
		return layer;
	}

	// control points at the current points with the value of [column] as their pick (kept in the file
	// [path], read back from it when it exists); the view reports the inverse-distance value at its centre
	public static PointLayer addControlPoints(MapWindow window, String column, String path) throws Exception {
		PointLayer layer = new PointLayer();
		// An existing file wins; points are built from the column and saved only when it yields
		// none.
		if (FileUtil.exists(path))
			layer.loadXml(path);
		if (layer.size() == 0) {
			double[][] p = points(column);
			for (int i = 0; i < p[0].length; i++) {
				Item2 item = new Item2();
				item.worldX = p[0][i];
				item.worldY = p[1][i];
				item.addPoint(0, p[2][i]);
				layer.points.add(item);
			}
			layer.saveXml(path);
		}
		// The layer is added even when it holds no points.
		window.addLayer(layer);
		if (layer.countActive() < 1) {
			window.setStatus("Control points: no point of the current data has x, y and " + column);
			return layer;
		}
		ViewTransform t = window.getModel().getTransform();
		// Centre of the visible axes. For example, left 0, right 1000, bottom 0, top 500 gives
		// (500, 250).
		double cx = 0.5 * (t.getAxisLeft() + t.getAxisRight()), cy = 0.5 * (t.getOrdinateBottom() + t.getOrdinateTop());
		window.setStatus(String.format("Control points: %d (saved in %s); value at the centre (%.1f, %.1f): %.2f",
				layer.size(), path, cx, cy, layer.interpolateValue(cx, cy, 0)));
		return layer;
	}

	// the control points kept in [path]; the rectangle tool adds (drag) and selects (click) points
	public static InterpolatedPointLayer addEditablePoints(MapWindow window, String path) {
		// Reuses the window's layer when one exists, so path only takes effect on the first call.
		InterpolatedPointLayer layer = window.findLayer(InterpolatedPointLayer.class);
		if (layer == null) {
			layer = new InterpolatedPointLayer();
			layer.setFileName(path);
			window.addLayer(layer);
		}
		// Same tool index that addGridCells selects.
		window.selectTool(4);
		window.setStatus(layer.getPointCount() + " control points from " + path
				+ ": right-drag a rectangle to add one, right-click to select one");
		return layer;
	}

	public static void removeSelectedPoint(MapWindow window) {
		InterpolatedPointLayer layer = window.findLayer(InterpolatedPointLayer.class);
		if (layer == null || layer.getSelectedPoint() == null) {
			window.setStatus("Select a control point first (Editable control points)");
			return;
		}
		// The point is removed by its screen position, not by identity.
		layer.removePointNear(layer.getSelectedPoint().screenX, layer.getSelectedPoint().screenY);
		window.getModel().repaint();
		window.setStatus(layer.getPointCount() + " control points left");
	}

	// writes the interpolated value of the control points at each row into both tables
	public static void interpolatePoints(MapWindow window) {
		InterpolatedPointLayer layer = window.findLayer(InterpolatedPointLayer.class);
		if (layer == null) {
			window.setStatus("Add the editable control points first");
			return;
		}
		layer.refreshFromSource();
		DataTable table = AppContext2.getInstance().getPrimaryTable();
		window.setStatus("Column " + Options.getColumnName(0) + " written into both tables ("
				+ table.getRowCount() + " and " + AppContext2.getInstance().getSecondaryTable().getRowCount() + " rows)");
	}

	// grid cells over both tables' extents collecting the points within radius of their centres; the
	// cache is saved to [path] and read back into the layer shown. A right-click selects a cell.
	public static GridCache addGridCells(MapWindow window, double spacing, double radius, String path) {
		GridCache cache = new GridCache(path);
		cache.buildGrid(spacing, radius);
		AppContext2 context = AppContext2.getInstance();
		DataTable[] tables = { context.getPrimaryTable(), context.getSecondaryTable() };
		for (int type = 0; type < tables.length; type++) {
			DataTable t = tables[type];
			int xc = t.getColumnIndex("x"), yc = t.getColumnIndex("y"), ic = t.getColumnIndex("id");
			// Every row is read, without checks for the x, y or id columns. type is the table's
			// position: 0 for primary, 1 for secondary.
			for (int row = 0; row < t.getRowCount(); row++)
				cache.updateNearby(t.getDouble(row, xc), t.getDouble(row, yc), t.getInt(row, ic), type,
						t.getFloat(row, xc), t.getFloat(row, yc));
		}
		// Released and saved, then loaded into a new cache, so the layer shows exactly what the
		// file holds.
		cache.release();
		cache.save();
		GridCache loaded = new GridCache(path);
		loaded.load();
		window.addLayer(loaded);
		window.selectTool(4);
		window.setStatus(loaded.cellCount() + " grid cells with points (saved to " + path + "); right-click a cell to select it");
		return loaded;
	}

	// grid lines over the extents of the current tables, which are first written into the project
	// database as tables "primary" and "secondary" where the overlay reads them
	public static GridOverlay addGridOverlay(MapWindow window, int xSquares, int ySquares) throws Exception {
		// Must come before the overlay is built, since the overlay reads these tables as it is
		// constructed.
		AppContext2.getInstance().storeTables();
		GridOverlay overlay = new GridOverlay(xSquares, ySquares);
		window.addOverlay(overlay);
		window.setStatus(String.format("Grid overlay: %d horizontal and %d vertical lines", overlay.horizontalLines.size(),
				overlay.verticalLines.size()));
		return overlay;
	}

	// steps of a direction (GridTransform) drawn by a MarkerPainter layer: the settings saved last in
	// [path] are offered, the ones entered are saved there; the status gives the steps the primary points span
	public static MarkerPainter addSteps(MapWindow window, String path) throws Exception {
		GridTransform steps = new GridTransform();
		// Without a saved file, the dialog offers a new GridTransform's values.
		if (FileUtil.isFile(path))
			steps.loadSettings(path);
		String answer = JOptionPane.showInputDialog(window, "Origin x, origin y, angle (degrees), step",
				steps.getOffsetX() + ", " + steps.getOffsetY() + ", " + Math.toDegrees(steps.getAngle()) + ", " + steps.getStepSize());
		// Cancel adds nothing and leaves the file unchanged.
		if (answer == null)
			return null;
		// Four comma-separated values. The angle is typed in degrees and kept in radians, so 90
		// becomes about 1.571.
		String[] v = answer.split(",");
		steps.setOffset(Double.parseDouble(v[0].trim()), Double.parseDouble(v[1].trim()));
		steps.setAngle(Math.toRadians(Double.parseDouble(v[2].trim())));
		steps.setScale(Double.parseDouble(v[3].trim()));
		steps.saveSettings(path);
		DataTable t = AppContext2.getInstance().getPrimaryTable();
		// Every primary row is included before the status reads minIndex and maxIndex.
		for (int row = 0; row < t.getRowCount(); row++)
			steps.includePoint(t.getDouble(row, t.getColumnIndex("x")), t.getDouble(row, t.getColumnIndex("y")));
		MarkerPainter layer = new MarkerPainter();
		layer.steps = steps;
		window.addLayer(layer);
		window.setStatus(String.format("Steps of %.1f: the primary points span steps %d to %d; step 1 is at (%.1f, %.1f)",
				steps.getStepSize(), steps.minIndex, steps.maxIndex, steps.getX(1), steps.getY(1)));
		return layer;
	}

	// the values the control points give (CachedGrid over the view's PointLayer, 2000-wide tiles
	// of 10 values) for the tile at (x, y), shown in the status
	public static float[] showTile(MapWindow window, double x, double y) throws Exception {
		PointLayer points = window.getModel().getPointLayer();
		if (points == null) {
			window.setStatus("Add control points first");
			return null;
		}
		// A new CachedGrid is built on each call, so nothing carries over between calls.
		float[] tile = new CachedGrid(points, 2000, 0, 4, 10).getTile(x, y);
		window.setStatus(String.format("Tile at (%.0f, %.0f): %s", x, y, java.util.Arrays.toString(tile)));
		return tile;
	}

	// the folder of the project's gather lines
	public static String gatherFolder() {
		return FileUtil.resolveFolder(AppContext2.getInstance().getDataFolder(), "gathers");
	}

	// the gather lines (GatherSet folders) of [folder] drawn as lines; the status names them
	public static ShapeFileLayer addGatherLines(MapWindow window, String folder) {
		// An earlier gather layer is removed first, so repeated calls leave one such layer from
		// here.
		ShapeFileLayer old = window.findLayer(ShapeFileLayer.class);
		if (old != null)
			window.getModel().removeLayer(old);
		ShapeFileLayer layer = new ShapeFileLayer(folder);
		window.addLayer(layer);
		window.setStatus(layer.getNames().size() + " gather lines in " + folder + ": " + String.join(", ", layer.getNames()));
		return layer;
	}

	// a new gather line named [name] along the last line (a point every 50, 10 wide), then the lines shown
	public static GatherSet addGatherLine(MapWindow window, String folder, String name) throws Exception {
		double[] line = window.getLastLine();
		if (line == null) {
			window.setStatus("Gather line: draw a line with the Drag line or Line tool first");
			return null;
		}
		ShapeFileLayer lines = new ShapeFileLayer(folder);
		// An invalid name returns null without setting a status.
		if (!lines.validateName(name))
			return null;
		GatherSet set = new GatherSet(folder + "/" + name, line[0], line[1], line[2], line[3], 50, 10);
		set.save();
		// Reloads the whole folder so the new line shows with the others.
		addGatherLines(window, folder);
		return set;
	}
}
