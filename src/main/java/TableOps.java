import java.util.ArrayList;

// Slices of a data set for PageIndex: a run of records as a new data set on the same columns,
// and the runs of consecutive records whose label starts with a prefix and ends with a suffix.
public class TableOps
{
	// the records start .. start+count-1 (as far as there are any)
	public static DataSet slice(DataSet source, int start, int count)
	{
		DataSet out = new DataSet();
		// The new set shares the source's schema.
		out.schema = source.schema;
		// Clipped to the source size, e.g. start 8 and count 5 of 10 records takes 8 and 9. A
		// start at or past the end gives an empty set.
		for (int i = start; i < Math.min(source.size(), start + count); i++)
			out.records.add(source.getRecord(i));
		return out;
	}

	protected static boolean matches(DataSet source, int index, String prefix, String suffix)
	{
		String label = source.getRecord(index).label;
		// Records without a label never match.
		return label != null && label.startsWith(prefix) && label.endsWith(suffix);
	}

	// the first index of each run of matching records
	public static ArrayList<Integer> findMatches(DataSet source, String prefix, String suffix)
	{
		ArrayList<Integer> indexes = new ArrayList<Integer>();
		for (int i = 0; i < source.size(); i++)
			if (matches(source, i, prefix, suffix) && (i == 0 || !matches(source, i - 1, prefix, suffix)))
				indexes.add(i);
		return indexes;
	}

	// the run of matching records that starts at [index]
	public static DataSet sliceFrom(DataSet source, String prefix, String suffix, int index)
	{
		// If the record at index does not match, the slice is empty.
		int end = index;
		while (end < source.size() && matches(source, end, prefix, suffix))
			end++;
		return slice(source, index, end - index);
	}
}
