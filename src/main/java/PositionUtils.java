// Source and receiver positions of a data set's records: columns ("Source"|"Receiver", "X"|"Y"), which a
// trace data set takes from ("trace", "sx"|"sy"|"gx"|"gy"); the distance between them goes into ("Trace", "Offset").
public class PositionUtils {

	// the index of the receivers' X column, -1 if there is none
	public static int primaryIndex(DataSet data) {
		return data.getSchema().getColumnIndex("Receiver", "X");
	}

	// the index of the sources' X column, -1 if there is none
	public static int secondaryIndex(DataSet data) {
		return data.getSchema().getColumnIndex("Source", "X");
	}

	// recomputes each record's source-receiver offset; false without both positions
	public static boolean updatePositions(DataSet data) {
		RecordSchema schema = data.getSchema();
		// Converts only when there is no ("Source", "X") column yet, so a second call reuses the
		// copied positions instead of copying them again.
		if (schema.getColumnIndex("Source", "X") < 0 && schema.getColumnIndex("trace", "gy") >= 0) {
			// a trace data set: its trace headers' sx, sy, gx, gy become the source and receiver positions
			String[][] names = { { "Source", "X", "sx" }, { "Source", "Y", "sy" }, { "Receiver", "X", "gx" }, { "Receiver", "Y", "gy" } };
			for (String[] n : names) {
				// Each position is copied into a Double column, record by record, through the
				// index that addColumn returns.
				int from = schema.getColumnIndex("trace", n[2]), to = schema.addColumn(n[0], n[1], DataType.Double);
				for (int r = 0; r < data.size(); r++)
					data.getRecord(r).getValues().set(to, data.getRecord(r).getValues().getDouble(from));
			}
		}
		int sx = schema.getColumnIndex("Source", "X"), sy = schema.getColumnIndex("Source", "Y");
		int rx = schema.getColumnIndex("Receiver", "X"), ry = schema.getColumnIndex("Receiver", "Y");
		// Returns before the ("Trace", "Offset") column is added, so a data set without all four
		// positions gets no offset column.
		if (sx < 0 || sy < 0 || rx < 0 || ry < 0)
			return false;
		int offset = schema.addColumn("Trace", "Offset", DataType.Double);
		for (int r = 0; r < data.size(); r++) {
			Column v = data.getRecord(r).getValues();
			// The straight-line distance, so it is never negative: source (0, 0) and receiver (3,
			// 4) give an offset of 5.
			v.set(offset, Math.hypot(v.getDouble(sx) - v.getDouble(rx), v.getDouble(sy) - v.getDouble(ry)));
		}
		return true;
	}

	// sets column ("Trace", name) to value in every record, adding the column if needed
	public static void initColumn(DataSet data, String name, float value) {
		int column = data.getSchema().addColumn("Trace", name, DataType.Double);
		for (int r = 0; r < data.size(); r++)
			data.getRecord(r).getValues().set(column, value);
	}
}
