import java.awt.event.MouseEvent;

// One mouse event as a view hands it to its tool: the kind, the Swing event, the pixel
// position, the world position, and the view's transform for further conversions.
public class InputState {

	public MouseEventType state;

	public MouseEvent mouseEvent;

	// pixel position of the mouse
	public int pixelX;

	public int pixelY;

	// world position of the mouse
	public double worldX;

	public double worldY;

	// the view's world/screen transform
	public ViewTransform transform;

	/**
	 * The world position is computed once here, so later changes to the transform don't update
	 * worldX and worldY.
	 */
	public InputState(MouseEventType state, MouseEvent mouseEvent, ViewTransform transform) {
		this.state = state;
		this.mouseEvent = mouseEvent;
		this.transform = transform;
		pixelX = mouseEvent.getX();
		pixelY = mouseEvent.getY();
		worldX = transform.toWorldX(pixelX);
		worldY = transform.toWorldY(pixelY);
	}
}
