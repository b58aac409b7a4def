// One frame of a data set grouped by a key column (ListData.groupBy): the key value and the
// frame's records, in a data set of the same columns (the records are the source's own).
public class FrameGroup {
	public String key;
	/**
	 * Starts empty; the grouping adds the frame's records to it.
	 */
	public DataSet data = new DataSet();

	public FrameGroup(String key) {
		this.key = key;
	}
}
