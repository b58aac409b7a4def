// One entry of a ListData: its label and its key pair (value[0] the key, value[1] the
// alternate key, e.g. a line and a station number).
public class ListEntry {
	public String label;
	public int[] value;

	public ListEntry(String label, int key, int alternateKey) {
		this.label = label;
		this.value = new int[] { key, alternateKey };
	}
}
