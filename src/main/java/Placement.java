// Where a label or range marker is drawn relative to its region: not at all, inside or outside.
public enum Placement {
	/**
	 * These names are what valueOf accepts, so renaming one changes which text is recognised.
	 */
	NotUsed, Inside, Outside
}
