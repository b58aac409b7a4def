// The project's database file opened as an embedded database (DbConnection) for the results views.
public class ProjectDatabase {
	protected final String path;
	protected final Database database;

	public ProjectDatabase(String path) throws Exception {
		this.path = path;
		// Failures opening the file propagate to the caller. Nothing is caught here.
		this.database = new DbConnection(false, path);
	}

	public String getPath() {
		return path;
	}

	public Database getDatabase() {
		return database;
	}
}
