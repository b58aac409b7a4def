import java.awt.Graphics2D;

// The world-to-screen transform of a view: screen = world * scale + offset on each axis.
// It keeps the data bounds (axis/ordinate) the view was fitted to and the visible window
// (zoom), and converts mouse pixels back to world coordinates. On a map (isotropic) both
// axes share one scale. y grows upwards, or downwards (depth, time) when downwards is set.
public class ViewTransform {

	public static boolean debugMode;

	public boolean isotropic;

	public boolean downwards;

	protected double scaleX = 1;

	protected double offsetX;

	protected double scaleY = -1;

	protected double offsetY;

	protected int width = 1;

	protected int height = 1;

	// data bounds
	protected double axisLeft, axisRight, ordinateBottom, ordinateTop = 1;

	// visible window: x from zoomLeft to zoomUpper, y from zoomStart (top) to zoomEnd (bottom)
	protected double zoomLeft, zoomUpper, zoomStart, zoomEnd;

	public ViewTransform(boolean isotropic) {
		this.isotropic = isotropic;
	}

	public void setSize(int width, int height) {
		// Clamped to at least 1 pixel, so fit never scales to zero size.
		this.width = Math.max(1, width);
		this.height = Math.max(1, height);
		updateWindow();
	}

	// sets the data bounds and shows all of them
	public void fit(double left, double right, double bottom, double top) {
		// A zero-width range is widened by half a unit on each side: left = right = 5 becomes 4.5
		// to 5.5, so the scale never divides by zero.
		if (right - left < 1e-9) {
			left -= 0.5;
			right += 0.5;
		}
		if (top - bottom < 1e-9) {
			bottom -= 0.5;
			top += 0.5;
		}
		axisLeft = left;
		axisRight = right;
		ordinateBottom = bottom;
		ordinateTop = top;
		double sx = width / (right - left);
		double sy = height / (top - bottom);
		if (isotropic) {
			// The smaller scale lets the whole data fit on both axes: 200x100 pixels for 100x100
			// units gives 1 pixel per unit on both.
			sx = Math.min(sx, sy);
			sy = sx;
		}
		scaleX = sx;
		// A negative y scale puts larger values higher on screen; positive when y grows downwards.
		scaleY = downwards ? sy : -sy;
		// Centres the data: width 200 over 0..100 gives scale 2 and offset 100 - 2*50 = 0.
		offsetX = 0.5 * width - scaleX * 0.5 * (left + right);
		offsetY = 0.5 * height - scaleY * 0.5 * (bottom + top);
		updateWindow();
	}

	// zooms by factor around the pixel (px, py); factor > 1 zooms in
	public void zoom(double factor, int px, int py) {
		// The world point under (px, py) is taken before scaling, and offsets are recomputed so it
		// stays under the same pixel.
		double wx = toWorldX(px);
		double wy = toWorldY(py);
		scaleX *= factor;
		scaleY *= factor;
		offsetX = px - scaleX * wx;
		offsetY = py - scaleY * wy;
		updateWindow();
	}

	// moves the visible window of one axis so that it starts at start (x) or at top (y)
	public void scrollX(double start) {
		// World start lands on pixel column 0; the scale is unchanged.
		offsetX = -scaleX * start;
		updateWindow();
	}

	public void scrollY(double top) {
		offsetY = -scaleY * top;
		updateWindow();
	}

	/**
	 * Must run after every change to scale, offset or size, or the getters report a stale window.
	 */
	protected void updateWindow() {
		zoomLeft = toWorldX(0);
		zoomUpper = toWorldX(width);
		zoomStart = toWorldY(0);
		zoomEnd = toWorldY(height);
	}

	public double toWorldX(int x) {
		return (x - offsetX) / scaleX;
	}

	public double toWorldY(int y) {
		return (y - offsetY) / scaleY;
	}

	public int toScreenX(double x) {
		// The int cast truncates toward zero, so off-screen negative positions shift by up to one
		// pixel.
		return (int) (x * scaleX + offsetX);
	}

	public int toScreenY(double y) {
		return (int) (y * scaleY + offsetY);
	}

	// draws the world segment (x1,y1)-(x2,y2)
	public void drawSegment(Graphics2D g, double x1, double y1, double x2, double y2) {
		g.drawLine(toScreenX(x1), toScreenY(y1), toScreenX(x2), toScreenY(y2));
	}

	// draws the oval inscribed in the world box with corners (x1,y1) and (x2,y2)
	public void drawOval(Graphics2D g, double x1, double y1, double x2, double y2) {
		int sx1 = toScreenX(x1), sy1 = toScreenY(y1), sx2 = toScreenX(x2), sy2 = toScreenY(y2);
		// min and abs allow corners in any order, including y flipped by a negative scale.
		g.drawOval(Math.min(sx1, sx2), Math.min(sy1, sy2), Math.abs(sx2 - sx1), Math.abs(sy2 - sy1));
	}

	public double getScaleX() {
		return scaleX;
	}

	public double getOffsetX() {
		return offsetX;
	}

	public double getScaleY() {
		return scaleY;
	}

	public double getOffsetY() {
		return offsetY;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public double getAxisLeft() {
		return axisLeft;
	}

	public double getAxisRight() {
		return axisRight;
	}

	public double getOrdinateBottom() {
		return ordinateBottom;
	}

	public double getOrdinateTop() {
		return ordinateTop;
	}

	public double getZoomLeft() {
		return zoomLeft;
	}

	public double getZoomUpper() {
		return zoomUpper;
	}

	public double getZoomStart() {
		return zoomStart;
	}

	public double getZoomEnd() {
		return zoomEnd;
	}
}
