// The kind of view a layer is painted in; its ordinal is the index the view passes to Layer.paint.
public enum LayerKind {
	/**
	 * Reordering these shifts the index each view passes to paint.
	 */
	Map, Depth, Velocity
}
