import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

// The map window: a screen that shows the program's map view (ViewPanel2) on the current data
// (the points of AppContext2's primary and secondary tables). The Layers menu (LayerMenu) adds
// layers to the open map window; the tool box puts a mouse tool in the view's tool slot, and the
// tool's result shows in the status line under the view.
public class MapWindow extends JPanel implements ChangeListener2 {

	public static final String TITLE = "Map";

	public static int debugFlag; // a guard static (plain, default value)

	protected static final String[] TOOL_NAMES = { "No tool", "Drag line", "Line", "Polyline", "Rectangle select",
			"Measure from data", "Mouse position" };

	public final ViewPanel2 view = new ViewPanel2(true);

	/**
	 * Indices match TOOL_NAMES; index 0 is null, which means no tool.
	 */
	public final AbstractTool[] tools = { null, new DragLineTool(), new LineTool(), new PolylineTool(),
			new RectangleSelectTool(), new LineMeasureTool(), new MouseTrackTool() };

	protected final JComboBox<String> toolBox = new JComboBox<String>(TOOL_NAMES);

	protected final JLabel status = new JLabel(" ");

	// the last line drawn with a line tool: x0, y0, x1, y1 (null before the first)
	protected double[] lastLine;

	// the last polyline finished with the polyline tool (world x and y)
	protected double[][] lastPolyline;

	public MapWindow() {
		super(new BorderLayout());
		JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
		top.add(new JLabel("Tool:"));
		top.add(toolBox);
		JButton fit = new JButton("Fit");
		top.add(fit);
		add(top, BorderLayout.NORTH);
		add(view, BorderLayout.CENTER);
		add(status, BorderLayout.SOUTH);
		setPreferredSize(new Dimension(800, 600));
		view.setTitle("Current data");
		for (AbstractTool tool : tools)
			if (tool != null)
				tool.addListener(this);
		// The combo's index picks the tool at the same position in tools.
		toolBox.addActionListener(e -> selectTool(toolBox.getSelectedIndex()));
		fit.addActionListener(e -> getModel().fitBounds());
		// Both data layers are added at priority 10, and the view is not fitted to them.
		showData();
	}

	// the map window on the desktop, opened when it is not open yet
	public static MapWindow open() throws Exception {
		// Returns the open window or opens one; the cast assumes the widget is a MapWindow.
		return (MapWindow) AppContext.getInstance().getActionRouter().openWidget(MapWindow.class.getName(), TITLE, TITLE, true);
	}

	public DisplayModel getModel() {
		return view.getModel();
	}

	// a layer of each of the current tables' points (primary blue, secondary red)
	public void showData() {
		AppContext2 context = AppContext2.getInstance();
		MapLayer primary = new MapLayer(context.getPrimaryTable());
		MapLayer secondary = new MapLayer(context.getSecondaryTable());
		secondary.color = java.awt.Color.red;
		secondary.markerShape = MarkerShape.FilledSquare;
		getModel().addLayer(primary, 10);
		getModel().addLayer(secondary, 10);
	}

	public void addLayer(Layer layer) {
		// The layer's own priority for the map's kind sets its place, and the view is refitted to
		// include it.
		getModel().addLayer(layer, layer.getPriority(getModel().kind));
		getModel().fitBounds();
	}

	public void addOverlay(Layer layer) {
		// Overlays only repaint, so the current zoom is kept.
		getModel().addOverlay(layer);
		getModel().refresh();
	}

	// the section view under the map (a plot of LayerKind.Depth), shown on first use
	protected ViewPanel2 section;

	public ViewPanel2 showSection(Layer layer) {
		getSection();
		// The section holds one layer at a time; any earlier one is removed.
		section.getModel().clearLayers();
		section.getModel().addLayer(layer, 0);
		section.getModel().fitBounds();
		return section;
	}

	public ViewPanel2 getSection() {
		// Built once: the map view moves into a split pane whose top part takes 60% of any extra
		// space.
		if (section == null) {
			section = new ViewPanel2(false);
			section.getModel().kind = LayerKind.Depth.ordinal();
			// Depth grows downwards in the section.
			section.getModel().getTransform().downwards = true;
			section.setTitle("Section: depths along the line");
			remove(view);
			JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, view, section);
			split.setResizeWeight(0.6);
			add(split, BorderLayout.CENTER);
			revalidate();
		}
		return section;
	}

	public void selectTool(int index) {
		// The check stops a loop, since the combo's own listener calls here with the index already
		// selected.
		if (toolBox.getSelectedIndex() != index)
			toolBox.setSelectedIndex(index);
		AbstractTool tool = tools[index];
		if (tool instanceof LineMeasureTool) {
			DataSet data = AppContext2.getInstance().getDataSet();
			// The group of the first column, or an empty group when there is no data set or it has
			// no columns.
			String group = data != null && data.getSchema().getColumnCount() > 0 ? data.getSchema().getGroup(0) : "";
			((LineMeasureTool) tool).loadColumns(data, group);
			// When not ready, the tool is still set, but the status says why it cannot measure.
			if (!((LineMeasureTool) tool).ready)
				status.setText("Measure: the current data set has no x/y columns to start from");
		}
		// Index 0 sets a null tool, which clears the view's tool slot.
		getModel().setTool(tool);
	}

	public AbstractTool getTool() {
		return getModel().getTool();
	}

	public double[] getLastLine() {
		return lastLine;
	}

	public double[][] getLastPolyline() {
		return lastPolyline;
	}

	public void setStatus(String text) {
		status.setText(text);
	}

	public String getStatus() {
		return status.getText();
	}

	// the first layer of the map of the given class, null if there is none
	public <T> T findLayer(Class<T> type) {
		// Returns the first match in the map's layer order.
		for (Layer layer : getModel().getLayers())
			if (type.isInstance(layer))
				return type.cast(layer);
		return null;
	}

	// with control points on the map, a click of the rectangle tool selects the nearest point and a
	// rectangle adds a point at its centre, reaching as far as the rectangle
	protected void editControlPoints(RectangleSelectTool t) {
		GridCache cells = findLayer(GridCache.class);
		// Only a click selects a cell; a dragged rectangle leaves the cells alone.
		if (cells != null && t.wasClick) {
			DataSet selection = new DataSet();
			if (cells.selectNearest(selection, t.endX, t.endY))
				setStatus(String.format("Cell (%.1f, %.1f): %d points, now the current data set", cells.selectedX,
						cells.selectedY, selection.size()));
			else
				setStatus("No cell with two or more points");
		}
		InterpolatedPointLayer points = findLayer(InterpolatedPointLayer.class);
		// Without control points, the cell status set above stays shown.
		if (points == null)
			return;
		if (t.wasClick) {
			points.selectPointNear(t.endX, t.endY);
		} else {
			// The centre is the midpoint and the reach is half the width and height: (0,0) to
			// (10,4) gives centre (5,2), reach 5 and 2.
			points.addPoint(0.5 * (t.startRealX + t.endRealX), 0.5 * (t.startRealY + t.endRealY),
					0.5 * Math.abs(t.endRealX - t.startRealX), 0.5 * Math.abs(t.endRealY - t.startRealY));
		}
		SamplePoint p = points.getSelectedPoint();
		// Replaces any cell status set above with the control point summary.
		setStatus(points.getPointCount() + " control points" + (p == null ? ""
				: String.format("; selected (%.1f, %.1f), value %.2f", p.x, p.y, p.value)));
		getModel().repaint();
	}

	// shows the result of the tool that fired
	@Override
	public void onChange(Object source, Object arg) {
		if (source instanceof DragLineTool) {
			DragLineTool t = (DragLineTool) source;
			// Stored as start then end: x0, y0, x1, y1.
			lastLine = new double[] { t.pressWorldX, t.pressWorldY, t.worldX, t.worldY };
			// angle is taken as radians and shown in degrees.
			setStatus(String.format("Drag line (%.1f, %.1f) to (%.1f, %.1f): length %.1f, angle %.1f°", t.pressWorldX,
					t.pressWorldY, t.worldX, t.worldY, t.length, Math.toDegrees(t.angle)));
		} else if (source instanceof LineTool) {
			LineTool t = (LineTool) source;
			lastLine = new double[] { t.startWorldX, t.startWorldY, t.endWorldX, t.endWorldY };
			setStatus(String.format("Line (%.1f, %.1f) to (%.1f, %.1f): length %.1f, angle %.1f°", t.startWorldX,
					t.startWorldY, t.endWorldX, t.endWorldY, t.length, Math.toDegrees(t.angle)));
		} else if (source instanceof PolylineTool) {
			PolylineTool t = (PolylineTool) source;
			// Only the first visibleCount points are copied into the two rows of x and y.
			lastPolyline = new double[2][t.visibleCount];
			StringBuilder text = new StringBuilder("Polyline of " + t.visibleCount + " points:");
			for (int i = 0; i < t.visibleCount; i++) {
				lastPolyline[0][i] = t.xPoints[i];
				lastPolyline[1][i] = t.yPoints[i];
				text.append(String.format(" (%.1f, %.1f)", t.xPoints[i], t.yPoints[i]));
			}
			setStatus(text.toString());
		} else if (source instanceof RectangleSelectTool) {
			RectangleSelectTool t = (RectangleSelectTool) source;
			setStatus(t.wasClick ? String.format("Click at (%.1f, %.1f)", t.endRealX, t.endRealY)
					: String.format("Selection (%.1f, %.1f) to (%.1f, %.1f)", t.startRealX, t.startRealY, t.endRealX,
							t.endRealY));
			// Control points change only once the drag has ended, not while it is still dragging.
			if (!t.dragging)
				editControlPoints(t);
		} else if (source instanceof LineMeasureTool) {
			LineMeasureTool t = (LineMeasureTool) source;
			setStatus(String.format("Measure (%.1f, %.1f) to (%.1f, %.1f): length %.1f", t.startX, t.startY, t.endX,
					t.endY, Math.hypot(t.endX - t.startX, t.endY - t.startY)));
		} else if (source instanceof MouseTrackTool) {
			MouseTrackTool t = (MouseTrackTool) source;
			setStatus(String.format("Mouse at pixel (%d, %d), world (%.1f, %.1f)", t.mouseX, t.mouseY, t.worldX,
					t.worldY));
		}
	}
}
