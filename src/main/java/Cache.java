import java.util.HashMap;

// Items kept by an integer key, or by a pair of integer keys (a tile's x and y).
public class Cache<T>
{
	protected final HashMap<Long, T> items = new HashMap<Long, T>();

	protected static long key(int x, int y)
	{
		// x goes in the high 32 bits. y is masked so a negative y cannot spread its sign over x.
		// Single ids share this map, so id 5 and the pair (0, 5) address the same item.
		return ((long) x << 32) ^ (y & 0xffffffffL);
	}

	public boolean contains(int id)
	{
		return items.containsKey((long) id);
	}

	public boolean contains(int x, int y)
	{
		return items.containsKey(key(x, y));
	}

	public T get(int id)
	{
		return items.get((long) id);
	}

	public T get(int x, int y)
	{
		return items.get(key(x, y));
	}

	public void put(T item, int id)
	{
		items.put((long) id, item);
	}

	public void put(T item, int x, int y)
	{
		items.put(key(x, y), item);
	}

	// the items, in no particular order
	public java.util.ArrayList<T> values()
	{
		// A new list is returned, so changing it leaves the cache as it is.
		return new java.util.ArrayList<T>(items.values());
	}

	public int size()
	{
		return items.size();
	}

	public void clear()
	{
		items.clear();
	}
}
