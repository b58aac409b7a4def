import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import javax.swing.JPanel;

// The small graph of a BoundsPanel: the full (reset) range as a grey bar and the chosen
// range of its value-range model as a blue bar over it, green when the range is in use.
public class GraphPanel extends JPanel {
	final BoundsPanel owner;
	protected final Viewport viewport = new Viewport();

	public GraphPanel(BoundsPanel owner) {
		this.owner = owner;
		setPreferredSize(new Dimension(200, 40));
		setBackground(Color.WHITE);
	}

	public Viewport getViewport() {
		return viewport;
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		// Leaves 5-pixel margins on each side; width 210 leaves 200 to draw in.
		int w = getWidth() - 10, h = getHeight();
		// The scale covers both the reset range and the chosen range, so a choice outside the
		// reset bounds still appears.
		double lo = Math.min(viewport.resetMin, viewport.getMin()), hi = Math.max(viewport.resetMax, viewport.getMax());
		// The floor keeps a zero-width span from dividing by zero.
		double span = Math.max(1e-12, hi - lo);
		int x0 = 5 + (int) (w * (viewport.resetMin - lo) / span), x1 = 5 + (int) (w * (viewport.resetMax - lo) / span);
		g.setColor(Color.LIGHT_GRAY);
		// At least 1 pixel wide, so a collapsed range still shows.
		g.fillRect(x0, h / 2 - 6, Math.max(1, x1 - x0), 12);
		int minX = 5 + (int) (w * (viewport.getMin() - lo) / span), maxX = 5 + (int) (w * (viewport.getMax() - lo) / span);
		g.setColor(viewport.active ? new Color(0, 150, 0) : Color.BLUE);
		g.fillRect(minX, h / 2 - 3, Math.max(1, maxX - minX), 6);
	}
}
