// The kind of a registered text style (TextCell): X is the default kind.
public enum TextKind
{
	/**
	 * The only constant, so every TextKind value is X.
	 */
	X
}
