import java.awt.BorderLayout;
import java.awt.Adjustable;

import javax.swing.JLabel;
import javax.swing.JPanel;

// A plot/map view: a title, the DisplayModel canvas that paints the layers and hosts the tool,
// and two range scroll bars that pan the visible window over the data bounds.
public class ViewPanel2 extends JPanel implements ValueRangeListener {

	protected final DisplayModel model;

	protected final JLabel title = new JLabel("", JLabel.CENTER);

	protected final RangeScrollBar horizontalBar = new RangeScrollBar(Adjustable.HORIZONTAL, this);

	protected final RangeScrollBar2 verticalBar = new RangeScrollBar2(Adjustable.VERTICAL, this);

	// isotropic: a map, both axes at one scale
	public ViewPanel2(boolean isotropic) {
		super(new BorderLayout());
		model = new DisplayModel(isotropic);
		add(title, BorderLayout.NORTH);
		add(model, BorderLayout.CENTER);
		add(horizontalBar, BorderLayout.SOUTH);
		add(verticalBar, BorderLayout.EAST);
		// Every repaint of the canvas updates the scroll bars, so they follow zooms and resizes
		// without separate calls.
		model.getPaintNotifier().addListener((source, arg) -> updateScrollBars());
	}

	public DisplayModel getModel() {
		return model;
	}

	// lays out its parts at once, also where a parent without a layout places it (ColorGridPanel)
	@Override
	public void setBounds(int x, int y, int width, int height) {
		super.setBounds(x, y, width, height);
		validate();
	}

	// whether the user may pick on the view (false: no tool, the canvas ignores the mouse)
	public void setSelectable(boolean on) {
		// Clearing the tool first means a disabled canvas keeps no active tool when it is enabled
		// again.
		if (!on)
			model.setTool(null);
		model.setEnabled(on);
	}

	// wheel zoom on or off (either axis on: zoom on)
	public void setZoomEnabled(boolean x, boolean y) {
		boolean on = x || y;
		// The removed wheel listeners are kept in wheel so they can be added back; if zoom was
		// never turned off, wheel is null and turning it on adds nothing.
		if (!on && model.getMouseWheelListeners().length > 0) {
			wheel = model.getMouseWheelListeners();
			for (java.awt.event.MouseWheelListener l : wheel)
				model.removeMouseWheelListener(l);
		} else if (on && model.getMouseWheelListeners().length == 0 && wheel != null)
			for (java.awt.event.MouseWheelListener l : wheel)
				model.addMouseWheelListener(l);
	}

	protected java.awt.event.MouseWheelListener[] wheel;

	// the scroll bars that pan the view along x and y
	public void setPanEnabled(boolean x, boolean y) {
		horizontalBar.setVisible(x);
		verticalBar.setVisible(y);
	}

	// the view's background colour
	public void setTint(java.awt.Color color) {
		model.setBackground(color);
	}

	// the fields plotted across, up and as colour, shown in the title
	protected String fieldX = "", fieldY = "", fieldZ = "";

	public void setFieldX(String field) {
		fieldX = field;
		setTitle(fieldX + " / " + fieldY + " / " + fieldZ);
	}

	public void setFieldY(String field) {
		fieldY = field;
		setTitle(fieldX + " / " + fieldY + " / " + fieldZ);
	}

	public void setFieldZ(String field) {
		fieldZ = field;
		setTitle(fieldX + " / " + fieldY + " / " + fieldZ);
	}

	public void setTitle(String text) {
		title.setText(text);
	}

	// shows where the visible window lies within the data bounds
	protected void updateScrollBars() {
		ViewTransform t = model.getTransform();
		// The vertical bar is told which way y grows before its range is set.
		verticalBar.direction = t.downwards ? LayerType.Inverted : LayerType.Normal;
		horizontalBar.setRange(t.getAxisLeft(), t.getAxisRight(), t.getZoomLeft(), t.getZoomUpper());
		// Whichever of zoomStart and zoomEnd is smaller depends on downwards, so min and max give
		// the bar an ordered pair.
		verticalBar.setRange(t.getOrdinateBottom(), t.getOrdinateTop(), Math.min(t.getZoomStart(), t.getZoomEnd()),
				Math.max(t.getZoomStart(), t.getZoomEnd()));
	}

	@Override
	public void rangeChanged(Object source, int orientation, double start, double end) {
		ViewTransform t = model.getTransform();
		if (orientation == Adjustable.HORIZONTAL)
			t.scrollX(Math.min(start, end));
		else
			t.scrollY(t.downwards ? Math.min(start, end) : Math.max(start, end));
		model.repaint();
	}
}
