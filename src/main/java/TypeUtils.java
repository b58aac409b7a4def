// Opens the program's databases: createDefaultHandler gives a connected Database.
public class TypeUtils
{
	// when set, a new database is made on disk like an existing one (not in memory)
	public static boolean createHandlerEnabled;

	public static Database createDefaultHandler(boolean createNew, String databaseName) throws Exception
	{
		// Always returns a new connector; both arguments are passed through unchanged.
		return new DatabaseConnector(createNew, databaseName);
	}
}
