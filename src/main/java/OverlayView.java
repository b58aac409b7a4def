import javax.swing.JPanel;

// A transparent pane over a chart document's cells, for marks drawn on top of them.
public class OverlayView extends JPanel {

	public OverlayView() {
		// Not opaque, so the cells underneath show wherever nothing is drawn.
		setOpaque(false);
	}
}
