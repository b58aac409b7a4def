import java.util.ArrayList;

// A region of a cache: its id, its cell (row, col), how many items it counts, and its entries.
public class RegionInfo {
	public int id, row, col, count;
	public final ArrayList<EntryInfo> entries = new ArrayList<EntryInfo>();

	/**
	 * Starts with count 0 and no entries; the caller fills both.
	 */
	public RegionInfo(int id, int row, int col) {
		this.id = id;
		this.row = row;
		this.col = col;
	}
}
