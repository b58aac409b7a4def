import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JPanel;

// A chart document: a data set shown by the parts of a ViewPanel: a title, the cells with the
// traces, the axis (mode 1 and up), a scroll bar, the summary line and the details table.
public class Document3 extends JPanel {

	// guard statics the code tests (plain statics, default values)
	public static int flag, guard;

	public int mode;

	protected final ViewPanel view;

	/**
	 * The view's canvas, scroll bar and grid are set before the cells and panels are laid out. The
	 * preferred size is 700 by 500.
	 */
	public Document3(int mode) {
		super(new BorderLayout());
		this.mode = mode;
		view = new ViewPanel(this);
		view.canvas = new DisplayModel(false);
		view.scrollBar = new RangeScrollBar(java.awt.Adjustable.HORIZONTAL, null);
		view.grid = new ViewTransform(false);
		JPanel cells = new JPanel(new GridLayout(1, 0));
		for (CellPanel cell : view.cells)
			cells.add(cell);
		JPanel center = new JPanel(new BorderLayout());
		center.add(view.label, BorderLayout.NORTH);
		center.add(cells, BorderLayout.CENTER);
		center.add(view.axis, BorderLayout.SOUTH);
		JPanel bottom = new JPanel(new BorderLayout());
		bottom.add(view.scrollBar, BorderLayout.NORTH);
		bottom.add(view.summary, BorderLayout.CENTER);
		bottom.add(view.details, BorderLayout.SOUTH);
		add(view.legend, BorderLayout.NORTH);
		add(center, BorderLayout.CENTER);
		add(bottom, BorderLayout.SOUTH);
		setPreferredSize(new java.awt.Dimension(700, 500));
		// Shows the parts the current mode calls for. mode is set just above.
		view.setPanelsVisible(true);
	}

	public ViewPanel getView() {
		return view;
	}

	// the settings of a section chart (AnalysisTabs): its margin, grid, legend, axis labels, line
	// setup, trace spacing, trace colour and width, and value limits (mode 0 automatic, 1 fixed)
	public int margin;
	public boolean showGrid, showLegend = true;
	public String xLabel = "", yLabel = "";
	public LineSetup lineSetup;
	public SpacingMode spacing = SpacingMode.UniformSpacing;
	public double traceWidth = 1;
	public int limitMode;
	public double lowerLimit, upperLimit;

	public void setColumns(int count) {
		view.visibleCount = count;
	}

	public void setAxisMode(int axis, int mode) {
		this.mode = mode;
		view.setPanelsVisible(true);
	}

	public void setAxisLabels(int row, int column, String x, String y) {
		xLabel = x;
		yLabel = y;
		view.axis.setToolTipText(x + " / " + y);
	}

	public void setBorderStyle(boolean on, java.awt.Color color, int width) {
		setBorder(on ? javax.swing.BorderFactory.createLineBorder(color, width) : null);
	}

	public void setLineSetup(LineSetup setup) {
		lineSetup = setup;
	}

	public void setData(int index, DataSet data) {
		view.update(data);
	}

	public void setSpacing(SpacingMode spacing) {
		this.spacing = spacing;
	}

	public void setTraceStyle(java.awt.Color color, double width) {
		for (CellPanel cell : view.cells)
			cell.lineColor = color;
		traceWidth = width;
	}

	public void setLimits(int mode, double lower, double upper) {
		limitMode = mode;
		lowerLimit = lower;
		upperLimit = upper;
		redraw();
	}

	/**
	 * Applies showLegend and lays the panel out again. Other settings take effect through redraw.
	 */
	public void rescale() {
		view.legend.setVisible(showLegend);
		revalidate();
	}

	/**
	 * Repaints the view with the current settings and data.
	 */
	public void redraw() {
		view.refresh();
	}

	// shows [data]
	public void setDataSet(DataSet data) {
		view.update(data);
		view.refresh();
	}
}
