/*
 * Drawing happens in two passes chosen by the painter's lineWidth. Pass 0 joins consecutive valid
 * points with lines, and pass 1 draws markers and labels, so a full picture needs both. The same
 * name-based column lookups guard paint, hitTest and the range writers: a missing x or y column
 * makes each do nothing or return -1. writeSeries feeds the view's x and y extent, and
 * writeSummary the z extent behind the colour scale.
 */
import java.awt.Color;
import java.awt.Graphics2D;

// A map layer that draws the rows of a data table as markers at (x field, y field), optionally
// joined by lines and labelled; when a z field is set the markers take the view's colour scale
// and the layer reports the z values as its value range. Rows without x or y are skipped.
public class MapLayer implements Layer {

	public boolean visible = true;

	public Color color = Color.BLUE;

	public MarkerShape markerShape = MarkerShape.FilledOval;

	/**
	 * Pixel width of a marker; drawMarker spreads half of it, rounded down, to each side, so 8 and
	 * 9 both give a 9-pixel marker.
	 */
	public int markerSize = 9;

	public boolean markersVisible = true;

	public boolean linesVisible = false;

	public boolean labelsVisible = false;

	protected DataTable table;

	protected String name = "";

	protected String xField = "x";

	protected String yField = "y";

	/**
	 * Null means no colour column: markers take color and labels show the 1-based row number.
	 */
	protected String zField;

	public MapLayer() {
	}

	/**
	 * A null table leaves the name empty, and paint and the range writers then return at once.
	 */
	public MapLayer(DataTable table) {
		this.table = table;
		if (table != null)
			name = table.getName();
	}

	public void setTable(DataTable table) {
		this.table = table;
	}

	public DataTable getTable() {
		return table;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setXField(String field) {
		xField = field;
	}

	public void setYField(String field) {
		yField = field;
	}

	public void setZField(String field) {
		zField = field;
	}

	@Override
	public boolean isVisible(int kind) {
		return false;
	}

	@Override
	public int getPriority(int kind) {
		return 0;
	}

	@Override
	public void paint(LinePainter painter, int kind) {
		if (!visible || table == null)
			return;
		int xc = table.getColumnIndex(xField);
		int yc = table.getColumnIndex(yField);
		if (xc < 0 || yc < 0)
			return;
		int zc = zField == null ? -1 : table.getColumnIndex(zField);
		ViewTransform t = painter.viewport;
		Graphics2D g = painter.graphics;
		int half = markerSize / 2;
		int lastX = 0, lastY = 0;
		// A row with NaN x or y clears hasLast, so the line breaks at the gap instead of crossing
		// it; e.g. valid rows 0, 1 and 3 with NaN row 2 draw only the segment from 0 to 1.
		boolean hasLast = false;
		for (int row = 0; row < table.getRowCount(); row++) {
			double x = table.getDouble(row, xc);
			double y = table.getDouble(row, yc);
			if (Double.isNaN(x) || Double.isNaN(y)) {
				hasLast = false;
				continue;
			}
			int sx = t.toScreenX(x);
			int sy = t.toScreenY(y);
			if (painter.lineWidth == 0 && linesVisible) {
				g.setStroke(StrokeStyles.normalStroke);
				g.setColor(color);
				if (hasLast)
					g.drawLine(lastX, lastY, sx, sy);
			}
			// In pass 1 a row with a present z value takes its colour from the painter's axis
			// scale, and any other row takes the layer colour.
			if (painter.lineWidth == 1) {
				g.setStroke(StrokeStyles.normalStroke);
				g.setColor(zc >= 0 && !table.isMissing(row, zc) ? painter.axis.getColor(table.getDouble(row, zc)) : color);
				if (markersVisible)
					drawMarker(g, sx, sy, half);
				if (labelsVisible) {
					g.setColor(Color.black);
					// The label sits right of and above the marker; without z the first row reads
					// "1".
					String label = zc >= 0 ? table.getText(row, zc) : Integer.toString(row + 1);
					g.drawString(label, sx + half + 2, sy - half);
				}
			}
			lastX = sx;
			lastY = sy;
			hasLast = true;
		}
	}

	// the row whose point lies nearest to the world point (x, y); -1 when there is none
	public int hitTest(double x, double y) {
		if (table == null)
			return -1;
		int xc = table.getColumnIndex(xField), yc = table.getColumnIndex(yField);
		if (xc < 0 || yc < 0)
			return -1;
		int best = -1;
		double bestDistance = Double.MAX_VALUE;
		for (int row = 0; row < table.getRowCount(); row++) {
			// A row with NaN x or y gives a NaN distance, which never compares below bestDistance,
			// so it is passed over; on a tie the earlier row wins, and an empty table returns -1.
			double d = Math.hypot(table.getDouble(row, xc) - x, table.getDouble(row, yc) - y);
			if (d < bestDistance) {
				bestDistance = d;
				best = row;
			}
		}
		return best;
	}

	protected void drawMarker(Graphics2D g, int x, int y, int half) {
		// size is always odd, so the marker centres on (x, y); e.g. half 4 spans x-4 to x+4, 9
		// pixels.
		int size = 2 * half + 1;
		if (markerShape == MarkerShape.X) {
			g.drawLine(x - half, y - half, x + half, y + half);
			g.drawLine(x - half, y + half, x + half, y - half);
		} else if (markerShape == MarkerShape.Plus) {
			g.drawLine(x - half, y, x + half, y);
			g.drawLine(x, y - half, x, y + half);
		} else if (markerShape == MarkerShape.HollowOval) {
			g.drawOval(x - half, y - half, size, size);
		} else if (markerShape == MarkerShape.FilledSquare) {
			g.fillRect(x - half, y - half, size, size);
		} else {
			g.fillOval(x - half, y - half, size, size);
		}
	}

	@Override
	public void writeSeries(AxisRange xRange, AxisRange yRange, int kind) {
		if (table == null)
			return;
		int xc = table.getColumnIndex(xField);
		int yc = table.getColumnIndex(yField);
		if (xc < 0 || yc < 0)
			return;
		// Only rows with both coordinates widen the ranges; kind is not consulted.
		for (int row = 0; row < table.getRowCount(); row++) {
			double x = table.getDouble(row, xc);
			double y = table.getDouble(row, yc);
			if (Double.isNaN(x) || Double.isNaN(y))
				continue;
			xRange.include(x);
			yRange.include(y);
		}
	}

	@Override
	public void writeSummary(AxisRange range, int kind) {
		if (table == null || zField == null)
			return;
		int zc = table.getColumnIndex(zField);
		if (zc < 0)
			return;
		// Missing z cells are left out so they do not stretch the colour scale.
		for (int row = 0; row < table.getRowCount(); row++)
			if (!table.isMissing(row, zc))
				range.include(table.getDouble(row, zc));
	}
}
