import java.util.ArrayList;

// A point of a GatherSet line: its place, its index, the file holding its records, how many
// records the file holds, and the records waiting to be written to it.
public class Point
{
	public int index;
	public int count;
	public double x, y;
	public String file;
	/**
	 * final: the list object is never replaced; only its contents change.
	 */
	public final ArrayList<TileInfo> pending = new ArrayList<TileInfo>();
}
