// The kind of mouse event a view forwards to its tool.
public enum MouseEventType {
	/**
	 * MouseTrackTool acts only on MouseMoved and ignores the other kinds.
	 */
	MousePressed, MouseDragged, MouseReleased, MouseMoved
}
