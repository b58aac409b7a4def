import javax.swing.JComponent;
import javax.swing.JLabel;

// A form control that shows where a world point falls in a Viewport: its grid cell, its screen
// position, and the world point that screen position maps back to.
public class ViewportReadout extends BaseControl {

	protected final Viewport viewport;

	protected final JLabel label = new JLabel(" ");

	public double pointX, pointY;

	public ViewportReadout(Viewport viewport) {
		super(null, "readout", "Point", 300, 20);
		this.viewport = viewport;
	}

	@Override
	public JComponent createComponent() {
		return label;
	}

	@Override
	public void refresh() {
		viewport.worldToScreen(pointX, pointY);
		// Grid and screen values are copied first, because screenToWorld writes its result into
		// the same viewport, read below as pointX and pointY.
		int gx = viewport.gridX, gy = viewport.gridY, sx = viewport.screenX, sy = viewport.screenY;
		viewport.screenToWorld(sx, sy);
		label.setText("grid (" + gx + ", " + gy + ")  screen (" + sx + ", " + sy + ")  back to world ("
				+ viewport.pointX + ", " + viewport.pointY + ")");
	}

	public String getText() {
		return label.getText();
	}
}
