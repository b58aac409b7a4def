// CoherenceTask's counter for one shot or receiver id: the number of good picks seen.
public class CacheEntry {
	final CoherenceTask owner;
	public final int id;
	/**
	 * The count starts at zero, and increment adds one for each good pick.
	 */
	public int count;

	public CacheEntry(CoherenceTask owner, int id) {
		this.owner = owner;
		this.id = id;
	}

	public void increment() {
		count++;
	}
}
