// The data file a DataModel adds to: a DataTable bound to a file. setPath points it at a
// file (nothing loaded); load reads it (or starts it empty if it is not there yet).
public class DataFile extends DataTable {
	protected boolean loaded;

	public boolean isReady() {
		// Ready only means a non-empty path is set. Nothing needs to be loaded.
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

	// reads the file at path; a file not there yet opens as an empty table
	public boolean load(String path) {
		this.path = path;
		// The table is cleared before reading, so a failed read leaves it empty with loaded false.
		clear();
		loaded = false;
		// A missing file is not an error. It opens as an empty table named after the file and
		// counts as loaded.
		if (!new java.io.File(path).exists()) {
			name = new java.io.File(path).getName();
			loaded = true;
			return true;
		}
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
			// A failed save marks the table as not loaded.
			loaded = false;
		}
		return loaded;
	}
}
