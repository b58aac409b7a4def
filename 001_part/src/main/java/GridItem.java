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
		if (!set || painter.lineWidth == 0)
			return;
		painter.graphics.setColor(color);
		painter.graphics.setStroke(new BasicStroke(2));
		painter.drawLine(startX, startY, endX, endY);
	}

	@Override
	public void writeSeries(AxisRange horizontalRange, AxisRange verticalRange, int layer) {
		if (!set)
			return;
		horizontalRange.include(startX);
		horizontalRange.include(endX);
		verticalRange.include(startY);
		verticalRange.include(endY);
	}

	@Override
	public void writeSummary(AxisRange range, int layer) {
	}
}
