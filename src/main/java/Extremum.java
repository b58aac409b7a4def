// Which extreme of a trace is picked: the maximum, the minimum or the larger of both.
public enum Extremum {
	/**
	 * Declaration order sets the ordinals: Peak 0, Trough 1, Absolute 2.
	 */
	Peak, Trough, Absolute
}
