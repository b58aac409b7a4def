// One entry of an EntryList: omega, gauss and charges as text.
public class Entry {

	/**
	 * Public text fields, null until set.
	 */
	public String omega;

	public String gauss;

	public String charges;
}
