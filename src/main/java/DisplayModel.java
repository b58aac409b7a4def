import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.ArrayList;

import javax.swing.JPanel;

// The canvas of a view and what it shows: its layers (painted by ascending priority) and
// overlays (painted on top), the world-to-screen transform fitted to the bounds the layers
// report, a colour scale fitted to their values, and the tool slot. Painting draws every layer
// in two passes (LinePainter.lineWidth 0 = fills, 1 = lines), then the tool. Mouse events go to
// the tool; the wheel zooms around the mouse.
public class DisplayModel extends JPanel {

	/**
	 * Kept in ascending priority order, so list order is paint order.
	 */
	protected final ArrayList<Layer> layers = new ArrayList<Layer>();

	/**
	 * Runs parallel to layers: the entry at index i is the priority of layers[i], and the two
	 * lists always change together.
	 */
	protected final ArrayList<Integer> priorities = new ArrayList<Integer>();

	protected final ArrayList<Layer> overlays = new ArrayList<Layer>();

	protected final ViewTransform transform;

	protected final Viewport colors = new Viewport();

	protected final LinePainter painter = new LinePainter();

	// the LayerKind ordinal passed to the layers
	public int kind = LayerKind.Map.ordinal();

	protected AbstractTool tool;

	/**
	 * False until a fit has found bounds; paintLayers fits again while it is false.
	 */
	protected boolean fitted;

	// told after each paint (the view updates its scroll bars)
	protected final ChangeNotifier painted = new ChangeNotifier();

	public DisplayModel(boolean isotropic) {
		transform = new ViewTransform(isotropic);
		setBackground(java.awt.Color.white);
		MouseAdapter mouse = new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				forward(MouseEventType.MousePressed, e);
			}

			@Override
			public void mouseDragged(MouseEvent e) {
				forward(MouseEventType.MouseDragged, e);
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				forward(MouseEventType.MouseReleased, e);
			}

			@Override
			public void mouseMoved(MouseEvent e) {
				forward(MouseEventType.MouseMoved, e);
			}

			@Override
			public void mouseWheelMoved(MouseWheelEvent e) {
				// Each wheel notch scales by 1.25 around the mouse. Rotation -1 gives 1.25, +1
				// gives 0.8, and -2 gives 1.5625.
				transform.zoom(Math.pow(1.25, -e.getWheelRotation()), e.getX(), e.getY());
				repaint();
			}
		};
		addMouseListener(mouse);
		addMouseMotionListener(mouse);
		addMouseWheelListener(mouse);
	}

	// the tracker that gets the world point of each mouse press (QueryPanel's point picks)
	protected Tracker tracker;

	public void setTracker(Tracker tracker) {
		this.tracker = tracker;
	}

	// hands a mouse event to the tool and repaints when the tool's picture changed
	public void forward(MouseEventType type, MouseEvent e) {
		// The tracker sees every press, even when no tool is set or the tool is not interactive.
		if (tracker != null && type == MouseEventType.MousePressed)
			tracker.add(transform.toWorldX(e.getX()), transform.toWorldY(e.getY()));
		if (tool == null || !tool.interactive)
			return;
		tool.onMouseEvent(new InputState(type, e, transform));
		// Presses, drags and releases always repaint. Plain moves repaint only while the tool asks
		// for it or a layer reports it is visible.
		if (tool.redraw || type != MouseEventType.MouseMoved || needsRepaint())
			repaint();
	}

	public ChangeNotifier getPaintNotifier() {
		return painted;
	}

	// a grid (Calculator) as a coloured layer at the grid's place
	public static ColoredGridLayer gridLayer(Calculator grid) throws Exception {
		ColoredGridLayer layer = new ColoredGridLayer(grid.getCells());
		layer.setOrigin(grid.getCellX(0, 0), grid.getCellY(0, 0));
		layer.setScale(grid.cellWidth, grid.cellHeight);
		return layer;
	}

	public void addLayer(Calculator grid, int priority) throws Exception {
		addLayer(gridLayer(grid), priority);
	}

	// what the view's layer set is (e.g. LayerType.Basemap: a map under the data)
	protected final LayerSettings layerSettings = new LayerSettings();

	public LayerSettings getLayerSettings() {
		return layerSettings;
	}

	/**
	 * The new layer goes after every layer of equal or lower priority, so layers of equal priority
	 * keep the order they were added.
	 */
	public void addLayer(Layer layer, int priority) {
		int i = 0;
		while (i < layers.size() && priorities.get(i) <= priority)
			i++;
		layers.add(i, layer);
		priorities.add(i, priority);
		fitted = false;
	}

	/**
	 * Takes the priority at the same index too, so the two lists stay aligned. A layer not in the
	 * list is ignored.
	 */
	public void removeLayer(Layer layer) {
		int i = layers.indexOf(layer);
		if (i >= 0) {
			layers.remove(i);
			priorities.remove(i);
		}
	}

	public ArrayList<Layer> getLayers() {
		return layers;
	}

	// the first control-point layer (PointLayer) of the view, null when it has none
	public PointLayer getPointLayer() {
		for (Layer layer : layers)
			if (layer instanceof PointLayer)
				return (PointLayer) layer;
		return null;
	}

	public void clearLayers() {
		layers.clear();
		priorities.clear();
		fitted = false;
	}

	public void addOverlay(Layer overlay) {
		overlays.add(overlay);
	}

	public void clearOverlays() {
		overlays.clear();
	}

	/**
	 * Taking the tool out resets it through setTool.
	 */
	public void clear() {
		clearLayers();
		clearOverlays();
		setTool(null);
	}

	// puts a tool in the slot; the previous one is reset
	public void setTool(AbstractTool tool) {
		// The old tool is reset before the swap, so a tool left mid-drag does not keep its state.
		if (this.tool != null)
			this.tool.reset();
		this.tool = tool;
		refresh();
	}

	public AbstractTool getTool() {
		return tool;
	}

	public ViewTransform getTransform() {
		return transform;
	}

	public Viewport getColors() {
		return colors;
	}

	// collects the x/y bounds of all layers and overlays and shows all of them (5% margin)
	public void fitBounds() {
		fit();
		refresh();
	}

	protected void fit() {
		AxisRange xRange = new AxisRange();
		AxisRange yRange = new AxisRange();
		for (Layer layer : all())
			layer.writeSeries(xRange, yRange, kind);
		fitted = !xRange.isEmpty() && !yRange.isEmpty(); // an empty view is fitted again once its layers hold values
		// With no bounds, the unit square 0..1 is shown, so the transform never gets a zero
		// extent.
		if (!fitted) {
			xRange.include(0);
			xRange.include(1);
			yRange.include(0);
			yRange.include(1);
		}
		// The margin is 5% of the extent: an x range of 0..100 gets 5.
		xRange.expand(0.05 * xRange.getExtent());
		yRange.expand(0.05 * yRange.getExtent());
		transform.fit(xRange.getMin(), xRange.getMax(), yRange.getMin(), yRange.getMax());
	}

	// fits the colour scale to the values the layers hold (unless a range is set on it) and repaints
	public void refresh() {
		AxisRange values = new AxisRange();
		for (Layer layer : all())
			layer.writeSummary(values, kind);
		// A view without values keeps its colour scale. A range the user set (colors.active) is
		// kept, and only the reset range follows the data.
		if (!values.isEmpty()) {
			colors.setResetRange(values.getMin(), values.getMax());
			if (!colors.active)
				colors.setRange(values.getMin(), values.getMax());
		}
		repaint();
	}

	// true when a layer asks to be drawn again
	public boolean needsRepaint() {
		for (Layer layer : all())
			if (layer.isVisible(kind))
				return true;
		return false;
	}

	@Override
	protected void paintComponent(Graphics graphics) {
		super.paintComponent(graphics);
		Graphics2D g = (Graphics2D) graphics.create();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		paintLayers(g, getWidth(), getHeight());
		g.dispose();
		painted.fireChange(this, null);
	}

	public void paintLayers(Graphics2D g, int width, int height) {
		// A new size refits, so the whole set stays in view after a resize.
		boolean resized = width != transform.getWidth() || height != transform.getHeight();
		transform.setSize(width, height);
		if (!fitted || resized)
			fit();
		painter.graphics = g;
		painter.viewport = transform;
		painter.axis = colors;
		painter.occupiedRects.clear();
		ArrayList<Layer> list = all();
		// Every layer is painted twice, fills first (lineWidth 0) and lines second (1), so no fill
		// covers another layer's lines.
		for (int pass = 0; pass <= 1; pass++) {
			painter.lineWidth = pass;
			for (Layer layer : list) {
				// A layer that throws is logged and skipped, and the rest still paint.
				try {
					layer.paint(painter, kind);
				} catch (Exception e) {
					ErrorLogger.log(e);
				}
			}
		}
		// The tool is always drawn last, with lineWidth 1, on top of layers and overlays.
		painter.lineWidth = 1;
		if (tool != null)
			tool.draw(painter);
	}

	/**
	 * This is a new list, layers first and then overlays, so it can be iterated while layers
	 * change.
	 */
	protected ArrayList<Layer> all() {
		ArrayList<Layer> list = new ArrayList<Layer>(layers);
		list.addAll(overlays);
		return list;
	}
}
