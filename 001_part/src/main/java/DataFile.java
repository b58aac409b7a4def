// The data file a DataModel writes: a DataTable bound to a file. setPath names a new
// file; load reads an existing one; isLoaded tells whether the table holds the file's data.
public class DataFile extends DataTable {
	protected boolean loaded;

	public boolean isReady() {
		return path != null && !path.isEmpty();
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void clear() {
		clear(false);
	}

	public void close() {
		loaded = false;
	}

	public boolean load(String path) {
		this.path = path;
		clear();
		loaded = false;
		try {
			DataTable table = DataTable.read(path);
			name = table.name;
			columnNames.addAll(table.columnNames);
			columnTypes.addAll(table.columnTypes);
			rows.addAll(table.rows);
			loaded = true;
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		return loaded;
	}

	public boolean save() {
		try {
			save(path);
			loaded = true;
		} catch (Exception e) {
			ErrorLogger.log(e);
			loaded = false;
		}
		return loaded;
	}
}
