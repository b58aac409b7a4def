// The shape of a point marker drawn by map layers and marker lines.
public enum MarkerShape {
	/**
	 * Declaration order sets the order in which MarkerShapeComboBox lists the shapes.
	 */
	X, Plus, HollowOval, FilledOval, FilledSquare
}
