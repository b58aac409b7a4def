/*
 * A Layer that reports itself invisible on every layer and writes no series or summary, so its
 * only output is the frame drawn in paint.
 */
import java.awt.BasicStroke;
import java.awt.Color;

// The active mark of a view: while active, a frame is drawn around the view.
public class CellState implements Layer {
	public boolean active;

	@Override
	public boolean isVisible(int layer) {
		return false;
	}

	@Override
	public int getPriority(int layer) {
		return -9999;
	}

	@Override
	public void paint(LinePainter painter, int layer) {
		// Nothing is drawn while inactive or when the painter's line width is zero.
		if (!active || painter.lineWidth == 0)
			return;
		painter.graphics.setColor(new Color(255, 140, 0));
		painter.graphics.setStroke(new BasicStroke(3));
		painter.graphics.drawRect(1, 1, painter.viewport.getWidth() - 3, painter.viewport.getHeight() - 3);
	}

	@Override
	public void writeSeries(AxisRange horizontalRange, AxisRange verticalRange, int layer) {
	}

	@Override
	public void writeSummary(AxisRange range, int layer) {
	}
}
