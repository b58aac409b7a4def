// One named value kept in a cache region.
public class EntryInfo {
	public String name;
	public double value;

	/**
	 * Stores both values as given. The fields stay public and mutable.
	 */
	public EntryInfo(String name, double value) {
		this.name = name;
		this.value = value;
	}
}
