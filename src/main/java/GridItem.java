import java.awt.BasicStroke;
import java.awt.Color;

// A profile line (from one map point to another) drawn in its own colour; `index` is the
// profile's number. A profile view shows it as its own layer.
public class GridItem implements Layer {
	public static final int LAYER_ORDER = 10;

	public int index;
	public Color color = Color.black;
	public double startX, startY, endX, endY;
	protected boolean set;

	public void setEndpoints(double startX, double startY, double endX, double endY) {
		this.startX = startX;
		this.startY = startY;
		this.endX = endX;
		this.endY = endY;
		set = true;
	}

	// the model (the project grid) along the line, every 1/100 of it: drawn in a profile view
	// (LayerKind.Depth) against the distance, as depth (downwards) or time (upwards) up to maxValue
	public double[] profile;
	public boolean depth;
	public double maxValue = 100;

	public void setEndpoints(double startX, double startY, double endX, double endY, boolean depth, double maxValue) {
		setEndpoints(startX, startY, endX, endY);
		this.depth = depth;
		this.maxValue = maxValue;
		Calculator grid = AppContext2.getInstance().getGrid();
		float[][] cells = grid.getCells();
		// 101 samples at 0, 1/100, ..., 1 of the line. Index 50 is the midpoint.
		profile = new double[101];
		for (int i = 0; i <= 100; i++) {
			grid.locateCell(startX + (endX - startX) * i / 100, startY + (endY - startY) * i / 100);
			boolean inside = grid.row >= 0 && grid.row < cells.length && grid.col >= 0 && grid.col < cells[grid.row].length;
			// Points outside the grid become NaN. Values are capped at maxValue.
			profile[i] = inside ? Math.min(maxValue, cells[grid.row][grid.col]) : Double.NaN;
		}
	}

	protected double profileY(double v) {
		// Negating the value makes depth run downwards.
		return depth ? -v : v;
	}

	@Override
	public boolean isVisible(int layer) {
		return false;
	}

	@Override
	public int getPriority(int layer) {
		return LAYER_ORDER;
	}

	@Override
	public void paint(LinePainter painter, int layer) {
		// Nothing is drawn before the endpoints are set, and nothing in the lineWidth 0 pass.
		if (!set || painter.lineWidth == 0)
			return;
		painter.graphics.setColor(color);
		painter.graphics.setStroke(new BasicStroke(2));
		if (layer == LayerKind.Depth.ordinal() && profile != null) {
			double length = Math.hypot(endX - startX, endY - startY);
			// A segment with a NaN at either end is skipped, leaving a gap where the line leaves
			// the grid.
			for (int i = 1; i < profile.length; i++)
				if (!Double.isNaN(profile[i - 1]) && !Double.isNaN(profile[i]))
					painter.drawLine(length * (i - 1) / 100, profileY(profile[i - 1]), length * i / 100, profileY(profile[i]));
			return;
		}
		painter.drawLine(startX, startY, endX, endY);
	}

	@Override
	public void writeSeries(AxisRange horizontalRange, AxisRange verticalRange, int layer) {
		if (!set)
			return;
		if (layer == LayerKind.Depth.ordinal() && profile != null) {
			horizontalRange.include(0);
			horizontalRange.include(Math.hypot(endX - startX, endY - startY));
			verticalRange.include(0);
			verticalRange.include(profileY(maxValue));
			return;
		}
		horizontalRange.include(startX);
		horizontalRange.include(endX);
		verticalRange.include(startY);
		verticalRange.include(endY);
	}

	@Override
	public void writeSummary(AxisRange range, int layer) {
	}
}
