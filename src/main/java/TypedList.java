import java.io.RandomAccessFile;

// A list of values of one type, read and written through typed accessors, with its default text,
// a changed mark and binary persistence. TypedStringList stores strings.
public abstract class TypedList
{
	protected String text = "";    // the list's default text (its name)
	protected boolean changed;     // set when an item changes, cleared by validate()
	protected int lastChanged = -1; // index of the last changed item

	// marks the list as consistent: no pending change
	protected void validate()
	{
		changed = false;
		lastChanged = -1;
	}

	protected void markChanged(int index)
	{
		changed = true;
		// Only the latest index is kept; earlier changed indexes are overwritten.
		lastChanged = index;
	}

	public abstract String getTypeName();

	public abstract DataType getKind();

	public abstract void removeItem(int index);

	public abstract void sortItems(int column);

	/**
	 * readFrom must read exactly the layout that writeTo writes.
	 */
	public abstract void writeTo(RandomAccessFile f) throws Exception;

	public abstract void readFrom(RandomAccessFile f) throws Exception;

	/**
	 * The copy is expected to be independent of this list's items.
	 */
	public abstract TypedList copy();

	public abstract void setBoolean(int index, boolean value) throws Exception;

	public abstract boolean getBoolean(int index) throws Exception;

	public abstract void setInt(int index, int value) throws Exception;

	public abstract int getInt(int index) throws Exception;

	public abstract void setFloat(int index, float value) throws Exception;

	public abstract float getFloat(int index) throws Exception;

	public abstract void setDouble(int index, double value) throws Exception;

	public abstract double getDouble(int index) throws Exception;

	public abstract void setString(int index, String value) throws Exception;

	public abstract String getString(int index) throws Exception;

	/**
	 * Lets callers read by row and column; one-column lists can ignore col.
	 */
	public abstract String getStringAt(int row, int col) throws Exception;
}
