// How a ComparisonView shows its two series: one at a time (toggled) or side by side.
public enum DisplayMode {
	/**
	 * Toggle shows one series at a time; SideBySide shows both together.
	 */
	Toggle, SideBySide
}
