import java.awt.event.MouseEvent;

// One mouse event as a view hands it to its tool: the kind, the Swing event, the pixel
// position, the world position, and the view's transform for further conversions.
public class InputState {

	public MouseEventType state;

	public MouseEvent mouseEvent;

	// pixel position of the mouse
	public int startX;

	public int startY;

	// world position of the mouse
	public double scaleX;

	public double scaleY;

	// the view's world/screen transform
	public ViewTransform selection;

	public InputState(MouseEventType state, MouseEvent mouseEvent, ViewTransform transform) {
		this.state = state;
		this.mouseEvent = mouseEvent;
		this.selection = transform;
		startX = mouseEvent.getX();
		startY = mouseEvent.getY();
		scaleX = transform.toWorldX(startX);
		scaleY = transform.toWorldY(startY);
	}
}
