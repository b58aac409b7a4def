import java.awt.BorderLayout;
import javax.swing.JPanel;

// The colour range of a map view: a BoundsPanel on the view's colour scale. With the range
// fixed, the user's lower/upper go onto the scale; unfixed or reset, the scale is fitted to
// the view's data again.
public class ColorRangePanel extends JPanel implements Sink {
	protected final DisplayModel display;
	protected final BoundsPanel bounds;

	public ColorRangePanel(DisplayModel display) {
		super(new BorderLayout());
		this.display = display;
		bounds = new BoundsPanel(this);
		Viewport colors = display.getColors();
		bounds.getModel().setRange(colors.getMin(), colors.getMax());
		// Reset returns to the colour scale as it was at construction.
		bounds.getModel().setResetRange(colors.getMin(), colors.getMax());
		bounds.onItemAdded(display);
		bounds.setStatusText("Colour range of the map");
		add(bounds, BorderLayout.CENTER);
	}

	public BoundsPanel getBoundsPanel() {
		return bounds;
	}

	@Override
	public void accept(Object panel) {
		Viewport range = bounds.getModel();
		// active marks a fixed range; only then are the user's bounds copied onto the scale.
		if (range.active) {
			display.getColors().setRange(range.getMin(), range.getMax());
			display.repaint();
		} else {
			display.refresh();
		}
	}
}
