// The index of a data set folder (the tables a job wrote there, one name.csv each): made on
// construction, it writes index.properties into the folder with each table's rows and columns.
public class DatasetIndex {
	protected final FieldDescriptor index = new FieldDescriptor();

	public DatasetIndex(String folder) throws Exception {
		int count = 0;
		// Only .csv files are indexed, so index.properties itself is never counted. Each file is
		// read in full just to count it.
		for (String file : FileUtil.listFiles(folder, false)) {
			if (!file.endsWith(".csv"))
				continue;
			DataTable table = DataTable.read(FileUtil.combine(folder, file));
			// Entries are named after the file without ".csv".
			FieldDescriptor entry = index.getChild(file.replaceFirst("\\.csv$", ""));
			entry.put("rows", table.getRowCount());
			StringBuilder columns = new StringBuilder();
			for (int c = 0; c < table.getColumnCount(); c++)
				columns.append(c > 0 ? "," : "").append(table.getColumnName(c));
			entry.put("columns", columns);
			count++;
		}
		// The total is the number of .csv files read.
		index.put("tables", count);
		index.save(FileUtil.combine(folder, "index.properties"));
	}
}
