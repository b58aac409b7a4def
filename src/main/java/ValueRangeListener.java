// Told by a range scroll bar that the visible window [start, end] of one axis has moved.
public interface ValueRangeListener {

	/**
	 * source is the scroll bar that moved, and orientation tells which axis moved.
	 */
	void rangeChanged(Object source, int orientation, double start, double end);
}
