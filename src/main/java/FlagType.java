// The flag a FlagLabel shows.
public enum FlagType {
	/**
	 * None clears the icon; each other value has its own ButtonFactory icon.
	 */
	None, RedFlag, GreenFlag, YellowFlag, BlueFlag
}
