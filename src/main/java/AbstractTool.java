// A mouse tool installed in a view's tool slot (DisplayModel.setTool). The view forwards its
// mouse events to onMouseEvent, paints the tool with draw after the layers, and calls reset
// when the tool is taken out. A tool tells its listeners of a result with fireChange.
public abstract class AbstractTool extends ChangeNotifier {

	// guard statics the tools test (plain statics, default values)
	public static boolean testMode, exitFlag, drawAll;

	// set while a gesture changes what the tool draws
	public boolean redraw;

	// false: the tool only draws, the view does not forward mouse events to it
	public boolean interactive = true;

	/**
	 * The view calls this only while interactive is true.
	 */
	public abstract void onMouseEvent(InputState state);

	public abstract void draw(LinePainter painter);

	/**
	 * Called when the tool leaves the view's tool slot. Gesture state must be cleared here.
	 */
	public abstract void reset();
}
