/**
 * Two directions, vertical or horizontal, with no behaviour of their own.
 */
public enum Orientation {
	Vertical, Horizontal
}
