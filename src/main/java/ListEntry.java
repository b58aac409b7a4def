// One entry of a ListData: its label and its key pair (keys[0] the key, keys[1] the
// alternate key, e.g. a line and a station number).
public class ListEntry {
	public String label;
	public int[] keys;

	public ListEntry(String label, int key, int alternateKey) {
		this.label = label;
		// The array is created here, so it always has exactly two elements.
		this.keys = new int[] { key, alternateKey };
	}
}
