// How the user works on a model or with a tool: interactively, along a line, or by picks.
public enum InteractionMode {
	/**
	 * The declared order fixes each constant's ordinal() and its place in values().
	 */
	Interactive, Linear, InteractivePicks
}
