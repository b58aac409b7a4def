// One entry of a PageIndex: its label, the first row it starts at and the slice of the source it shows.
public class PageEntry
{
	final PageIndex owner;

	public DataSet source;
	public String label = "";
	/**
	 * Only buildRangeIndex sets this; entries from the other builders keep 0.
	 */
	public int start;

	public PageEntry(PageIndex owner)
	{
		this.owner = owner;
	}
}
