// Where a chart's values come from: a table of the database read as an ASCII table, a
// database column, or the delay-time model's layers.
public enum SettingsSource {
	/**
	 * Constants in declaration order, so the ordinals are 0, 1 and 2.
	 */
	AsciiTable, Database, DelayTimeModel
}
