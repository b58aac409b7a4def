import java.awt.BorderLayout;
import javax.swing.JPanel;

// The 3-D eikonal tomography screen: the SurfaceLayerPanel on the current eikonal model
// (AppContext2; set up with the model setup dialog), its slice list filled from the model.
public class TomoEikonal3DWidget extends JPanel {
	protected final SurfaceLayerPanel surface;

	public TomoEikonal3DWidget() {
		super(new BorderLayout());
		// The slice list is filled and the layer applied before the panel is added to this widget.
		surface = new SurfaceLayerPanel(this, true);
		surface.refreshIndexItems();
		surface.applyLayer();
		add(surface, BorderLayout.CENTER);
		// Preferred size 600 by 500, used when the enclosing window is packed.
		setPreferredSize(new java.awt.Dimension(600, 500));
	}

	public SurfaceLayerPanel getSurface() {
		return surface;
	}
}
