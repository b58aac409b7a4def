import java.util.TreeMap;

// Collects the records a check flagged: the check's column is the one named like the tracker's
// table (in any group); each record with a non-zero value there becomes a row (x: the record's
// key, its first value; y: the flagged value). getResults() counts the rows per flagged value.
public class StatsTracker {
	protected final DataTable table;
	protected final TreeMap<Double, Integer> counts = new TreeMap<Double, Integer>();
	/**
	 * Total rows added across all process calls.
	 */
	protected long count;

	public StatsTracker(DataTable table) {
		this.table = table;
		table.addColumn("x", DataType.Double);
		table.addColumn("y", DataType.Double);
	}

	public void process(DataSet data) {
		RecordSchema schema = data.getSchema();
		int column = -1;
		for (int c = 0; c < schema.getColumnCount(); c++)
			if (schema.getName(c).equalsIgnoreCase(table.getName()))
				column = c;
		// With no matching column nothing is recorded.
		if (column < 0)
			return;
		for (int i = 0; i < data.getRecordCount(); i++) {
			Column values = data.getRecord(i).getValues();
			double v = values.getDouble(column);
			// Only non-zero, non-NaN values count as flagged.
			if (v == 0 || Double.isNaN(v))
				continue;
			int row = table.addRow();
			// x is the record's first value.
			table.setValue(row, 0, values.getDouble(0));
			table.setValue(row, 1, v);
			// Counts are keyed by the exact double, and the TreeMap puts results in ascending
			// value order.
			counts.merge(v, 1, Integer::sum);
			count++;
		}
	}

	public long getCount() {
		return count;
	}

	public DataTable getResults() {
		DataTable results = new DataTable(table.getName());
		results.addColumn("value", DataType.Double);
		results.addColumn("count", DataType.Int);
		for (Double v : counts.keySet()) {
			int row = results.addRow();
			results.setValue(row, 0, v.doubleValue());
			results.setValue(row, 1, counts.get(v).intValue());
		}
		return results;
	}
}
