// The kinds of tool button the program draws (ButtonFactory.createButton).
public enum IconType {
	/**
	 * Renaming a constant changes its name() and its valueOf spelling.
	 */
	Basemap, ClearDead, Diagram, FileNew, FileOpen, Reflection, Refresh, Sequence, Stack
}
