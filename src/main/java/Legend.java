import java.awt.Color;
import java.util.ArrayList;

// The legend of a data set's chart: one entry per series, with its name, colour, marker size and shape.
public class Legend
{
	/**
	 * Fields are final, so an entry cannot change after it is added.
	 */
	public static class Entry
	{
		public final String name;
		public final Color color;
		public final int size;
		public final MarkerShape shape;

		public Entry(String name, Color color, int size, MarkerShape shape)
		{
			this.name = name;
			this.color = color;
			this.size = size;
			this.shape = shape;
		}
	}

	protected final ArrayList<Entry> entries = new ArrayList<Entry>();

	/**
	 * Entries keep the order they are added in, and duplicates are allowed.
	 */
	public void addEntry(String name, Color color, int size, MarkerShape shape)
	{
		entries.add(new Entry(name, color, size, shape));
	}

	public void clear()
	{
		entries.clear();
	}

	public int size()
	{
		return entries.size();
	}

	/**
	 * Throws for an index outside 0 to size() - 1.
	 */
	public Entry getEntry(int index)
	{
		return entries.get(index);
	}
}
