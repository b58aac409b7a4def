// How a ConfigHolder2 shows its chain: for reading only, or for the user to change.
public enum Mode {
	ReadOnly, Interactive
}
