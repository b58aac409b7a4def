// What a key binding does in one modifier state.
public enum KeyMode {
	/**
	 * The only constant, and the default KeyBinding gives all three modifier states.
	 */
	Off
}
