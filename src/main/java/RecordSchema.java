import java.util.ArrayList;

// The columns of a data set: each column is named by a group (the table it belongs to)
// and a name, and has a value type. Records hold one value per column, by index.
public class RecordSchema
{
	/**
	 * These are parallel lists, and index i in each one describes the same column.
	 */
	protected final ArrayList<String> groups = new ArrayList<String>();
	protected final ArrayList<String> names = new ArrayList<String>();
	protected final ArrayList<DataType> types = new ArrayList<DataType>();

	// Returns the index of column group/name, adding it with [type] if it is not there yet.
	public int addColumn(String group, String name, DataType type)
	{
		int index = getColumnIndex(group, name);
		if (index >= 0)
			return index;
		groups.add(group);
		names.add(name);
		types.add(type);
		return names.size() - 1;
	}

	// The index of column group/name, -1 if there is none.
	public int getColumnIndex(String group, String name)
	{
		for (int i = 0; i < names.size(); i++)
			if (groups.get(i).equalsIgnoreCase(group) && names.get(i).equalsIgnoreCase(name))
				return i;
		return -1;
	}

	public boolean hasColumn(String group, String name)
	{
		return getColumnIndex(group, name) >= 0;
	}

	public int getColumnCount()
	{
		return names.size();
	}

	public String getGroup(int index)
	{
		return groups.get(index);
	}

	public String getName(int index)
	{
		return names.get(index);
	}

	public DataType getType(int index)
	{
		return types.get(index);
	}

	// The description (group, name, index, type) of column [index].
	public FieldInfo getField(int index)
	{
		FieldInfo info = new FieldInfo();
		info.group = groups.get(index);
		info.name = names.get(index);
		info.index = index;
		info.type = types.get(index);
		return info;
	}

	/**
	 * Clears all three lists together so they stay parallel. Any index handed out earlier becomes
	 * invalid.
	 */
	public void clear()
	{
		groups.clear();
		names.clear();
		types.clear();
	}
}
