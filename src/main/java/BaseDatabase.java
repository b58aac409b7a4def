/*
 * Wraps one JDBC connection with auto-commit off, so each writing method commits its own work.
 * Tables are created and widened column by column from DataTable column types through sqlType.
 * They are read back by wrapResult, which maps JDBC types to DataTypes with dataType and copies
 * each row with readRow. Single values live as text in SETTINGS under section.key names, written
 * as an update that falls back to an insert. The columns map is a name lookup held only in memory.
 * connect has to succeed before the other calls, since they use the connection directly.
 */
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;

// The project database over JDBC: tables of typed columns, read into and written from DataTables,
// and a settings table (NAME, VAL) for the single typed values. DbConnection and DatabaseConnector
// open the connection (DriverManager, prefix + name + suffix); names are quoted as given.
public class BaseDatabase implements Database
{
	// a plain static counter the solvers bump when a run is cancelled
	public static int instanceCount;

	/**
	 * Used unquoted in SQL, so it has to stay a plain identifier.
	 */
	protected static final String SETTINGS = "SETTINGS";

	protected String urlPrefix;
	protected String databaseName;
	protected String url;
	protected String connectionUrl;
	protected Connection connection;
	/**
	 * Set only by connect and close; it is not refreshed if the connection closes by other means.
	 */
	protected boolean connected;
	/**
	 * Descriptors filed by setColumn, kept apart from the database's own column list.
	 */
	protected final HashMap<String, FieldDescriptor> columns = new HashMap<String, FieldDescriptor>();

	/**
	 * Doubles any inner quote, so a"b becomes "a""b" and a name with spaces or quotes stays one
	 * identifier.
	 */
	protected static String quote(String name)
	{
		return "\"" + name.replace("\"", "\"\"") + "\"";
	}

	/**
	 * Float and FloatIBM both store as REAL, and every type not listed, Double included, maps to
	 * DOUBLE.
	 */
	protected static String sqlType(DataType type)
	{
		switch (type)
		{
		case Short: return "SMALLINT";
		case Int: return "INTEGER";
		case Float: case FloatIBM: return "REAL";
		case Text: return "VARCHAR(1024)";
		case Bool: return "BOOLEAN";
		default: return "DOUBLE";
		}
	}

	/**
	 * Maps reported JDBC types back to DataTypes. BIGINT narrows to Int, DECIMAL and NUMERIC read
	 * as Double, and any other type, VARCHAR among them, reads as Text.
	 */
	protected static DataType dataType(int sqlType)
	{
		switch (sqlType)
		{
		case Types.SMALLINT: case Types.TINYINT: return DataType.Short;
		case Types.INTEGER: case Types.BIGINT: return DataType.Int;
		case Types.REAL: case Types.FLOAT: return DataType.Float;
		case Types.DOUBLE: case Types.DECIMAL: case Types.NUMERIC: return DataType.Double;
		case Types.BOOLEAN: case Types.BIT: return DataType.Bool;
		default: return DataType.Text;
		}
	}

	public void connect()
	{
		try
		{
			// Reuses an open connection. A new one gets auto-commit off, so writes land only at
			// the explicit commits.
			if (connection == null || connection.isClosed())
			{
				// url is used when set; otherwise connectionUrl.
				connection = DriverManager.getConnection(url != null ? url : connectionUrl);
				connection.setAutoCommit(false);
			}
			connected = true;
		}
		catch (Exception e)
		{
			// The failure is logged, not thrown, so callers have to check isConnected.
			ErrorLogger.log(e);
			connected = false;
		}
	}

	public boolean isConnected()
	{
		return connected;
	}

	public String getName()
	{
		return databaseName;
	}

	public void close() throws Exception
	{
		if (connection != null)
		{
			// Commits pending work before closing, because auto-commit is off.
			connection.commit();
			connection.close();
		}
		connected = false;
	}

	// Runs one SQL statement and commits it.
	public void execute(String sql) throws Exception
	{
		Statement st = connection.createStatement();
		// The statement is closed even when it fails; the commit runs only after success.
		try
		{
			st.execute(sql);
		}
		finally
		{
			st.close();
		}
		connection.commit();
	}

	// ---- the settings table ----

	protected void putSetting(String name, String value) throws Exception
	{
		// The settings table is made on first write, so getSetting returns null for every name
		// until then.
		if (!hasTable(SETTINGS))
			execute("CREATE TABLE " + SETTINGS + " (NAME VARCHAR(256) PRIMARY KEY, VAL VARCHAR(1024))");
		PreparedStatement ps = connection.prepareStatement("UPDATE " + SETTINGS + " SET VAL = ? WHERE NAME = ?");
		ps.setString(1, value);
		ps.setString(2, name);
		int n = ps.executeUpdate();
		ps.close();
		// An update that touches no row means the name is new, so it is inserted; the primary key
		// on NAME keeps one row per name.
		if (n == 0)
		{
			ps = connection.prepareStatement("INSERT INTO " + SETTINGS + " (NAME, VAL) VALUES (?, ?)");
			ps.setString(1, name);
			ps.setString(2, value);
			ps.executeUpdate();
			ps.close();
		}
		connection.commit();
	}

	protected String getSetting(String name) throws Exception
	{
		if (!hasTable(SETTINGS))
			return null;
		PreparedStatement ps = connection.prepareStatement("SELECT VAL FROM " + SETTINGS + " WHERE NAME = ?");
		ps.setString(1, name);
		ResultSet rs = ps.executeQuery();
		String v = rs.next() ? rs.getString(1) : null;
		rs.close();
		ps.close();
		return v;
	}

	/**
	 * Stores under the bare name with no section prefix, and logs failures instead of throwing
	 * them.
	 */
	public void setString(String name, String value)
	{
		try
		{
			putSetting(name, value);
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}
	}

	// The setting [section].[key] as a number, -9999 when it is not set.
	public double getDouble(String section, String key)
	{
		try
		{
			String v = getSetting(section + "." + key);
			// A stored value that does not parse as a number is logged by the catch below and also
			// yields -9999.
			return v == null ? -9999 : Double.parseDouble(v);
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
			return -9999;
		}
	}

	public void setInt(String section, String key, int intValue) throws Exception
	{
		putSetting(section + "." + key, Integer.toString(intValue));
	}

	public void setDouble(String section, String key, double doubleValue) throws Exception
	{
		putSetting(section + "." + key, Double.toString(doubleValue));
	}

	public void setBoolean(String section, String key, boolean boolValue) throws Exception
	{
		// Booleans are stored as 1 or 0.
		putSetting(section + "." + key, boolValue ? "1" : "0");
	}

	public void setScaled(String section, String name, int index, double doubleValue) throws Exception
	{
		// The index is appended to the name with no separator: section S, name gain and index 3
		// give the key S.gain3.
		setDouble(section, name + index, doubleValue);
	}

	public void setIndexed(String section, String name, int index, int intValue) throws Exception
	{
		setInt(section, name + index, intValue);
	}

	// Stores an object's name and type under [key].
	public void putObject(String key, String objectName, DataType objectClass)
	{
		try
		{
			saveObject(key, objectName, objectClass);
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}
	}

	public void saveObject(String key, String objectName, DataType objectClass) throws Exception
	{
		// Stored as name:TYPE under the bare key; for example, trace with Float gives trace:Float.
		putSetting(key, objectName + ":" + objectClass.name());
	}

	public void updateObject(String key, String objectName, DataType objectClass)
	{
		putObject(key, objectName, objectClass);
	}

	public void setRow(String sql, String stringValue, String fillValue, String nullValue)
	{
		try
		{
			PreparedStatement ps = connection.prepareStatement(sql);
			int n = ps.getParameterMetaData().getParameterCount();
			String[] args = { stringValue, fillValue, nullValue };
			// Binds the three strings in order, but only as many as the statement declares
			// placeholders for, at most three.
			for (int i = 0; i < n && i < 3; i++)
				ps.setString(i + 1, args[i]);
			ps.executeUpdate();
			ps.close();
			connection.commit();
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}
	}

	public FieldDescriptor getColumn(String columnName)
	{
		return columns.get(columnName);
	}

	public void setColumn(String columnName, FieldDescriptor column)
	{
		columns.put(columnName, column);
	}

	// ---- tables ----

	public boolean hasTable(String tableName) throws Exception
	{
		// Matches names exactly, so the case has to match what the driver reports.
		return listTables().contains(tableName);
	}

	public ArrayList<String> listTables() throws Exception
	{
		ArrayList<String> names = new ArrayList<String>();
		// Lists plain tables only, across every catalog and schema the driver exposes.
		ResultSet rs = connection.getMetaData().getTables(null, null, null, new String[] { "TABLE" });
		while (rs.next())
			names.add(rs.getString("TABLE_NAME"));
		rs.close();
		return names;
	}

	public ArrayList<String> listColumns(String tableName) throws Exception
	{
		ArrayList<String> names = new ArrayList<String>();
		DatabaseMetaData md = connection.getMetaData();
		ResultSet rs = md.getColumns(null, null, tableName, null);
		while (rs.next())
			names.add(rs.getString("COLUMN_NAME"));
		rs.close();
		return names;
	}

	public boolean hasColumn(String tableName, String columnName) throws Exception
	{
		return listColumns(tableName).contains(columnName);
	}

	// Adds column [columnName] of [type] to table [tableName], creating the table if needed.
	public void addColumn(String tableName, String columnName, DataType type) throws Exception
	{
		// A new table starts with just this column. Later calls add columns by ALTER TABLE, so
		// calling this once per column builds the table step by step.
		if (!hasTable(tableName))
			execute("CREATE TABLE " + quote(tableName) + " (" + quote(columnName) + " " + sqlType(type) + ")");
		else if (!hasColumn(tableName, columnName))
			execute("ALTER TABLE " + quote(tableName) + " ADD COLUMN " + quote(columnName) + " " + sqlType(type));
	}

	// Drops column [columnName] of table [tableName], if it has one.
	public void dropColumn(String tableName, String columnName) throws Exception
	{
		if (hasColumn(tableName, columnName))
			execute("ALTER TABLE " + quote(tableName) + " DROP COLUMN " + quote(columnName));
	}

	public void removeTable(String tableName) throws Exception
	{
		execute("DROP TABLE " + quote(tableName));
	}

	public int countRows(String tableName) throws Exception
	{
		Statement st = connection.createStatement();
		ResultSet rs = st.executeQuery("SELECT COUNT(*) FROM " + quote(tableName));
		rs.next();
		int n = rs.getInt(1);
		rs.close();
		st.close();
		return n;
	}

	// The distinct values of column [columnName] of table [tableName], in order.
	public ArrayList<String> listValues(String tableName, String columnName) throws Exception
	{
		ArrayList<String> values = new ArrayList<String>();
		Statement st = connection.createStatement();
		// ORDER BY 1 sorts on the one selected column; values come back as strings whatever the
		// column type.
		ResultSet rs = st.executeQuery("SELECT DISTINCT " + quote(columnName) + " FROM " + quote(tableName) + " ORDER BY 1");
		while (rs.next())
			values.add(rs.getString(1));
		rs.close();
		st.close();
		return values;
	}

	// The rows the query [sql] returns, as a DataTable named [tableName].
	public DataTable query(String tableName, String sql, Options options) throws Exception
	{
		Statement st = connection.createStatement();
		ResultSet rs = st.executeQuery(sql);
		try
		{
			return wrapResult(tableName, rs);
		}
		finally
		{
			rs.close();
			st.close();
		}
	}

	// The rows of table [tableName] ordered by column [orderColumn], at most [count] of them (all if count < 1).
	public DataTable queryRange(String tableName, String orderColumn, int count) throws Exception
	{
		Statement st = connection.createStatement();
		// The driver returns at most count rows, taken after the ordering.
		if (count > 0)
			st.setMaxRows(count);
		ResultSet rs = st.executeQuery("SELECT * FROM " + quote(tableName) + " ORDER BY " + quote(orderColumn));
		try
		{
			return wrapResult(tableName, rs);
		}
		finally
		{
			rs.close();
			st.close();
		}
	}

	// A DataTable named [tableName] holding the columns and rows of [rs].
	public DataTable wrapResult(String tableName, ResultSet rs) throws Exception
	{
		DataTable table = new DataTable(tableName);
		ResultSetMetaData md = rs.getMetaData();
		// Uses column labels, so aliases in the SQL become the DataTable's column names.
		for (int c = 1; c <= md.getColumnCount(); c++)
			table.addColumn(md.getColumnLabel(c), dataType(md.getColumnType(c)));
		while (rs.next())
			readRow(table, rs);
		return table;
	}

	protected void readRow(DataTable table, ResultSet rs) throws Exception
	{
		// The row is appended first. SQL NULL cells are skipped and left as the new row has them.
		int row = table.addRow();
		for (int c = 0; c < table.getColumnCount(); c++)
		{
			Object v = rs.getObject(c + 1);
			if (v == null)
				continue;
			// Every number, integer or not, is stored as a double, and anything else that is not a
			// boolean is stored as its text.
			if (v instanceof Number)
				table.setValue(row, c, ((Number) v).doubleValue());
			else if (v instanceof Boolean)
				table.setValue(row, c, ((Boolean) v).booleanValue());
			else
				table.setValue(row, c, v.toString());
		}
	}

	// Records the changed column [columnName] of [results] in the database table of its name.
	public void setLabel(DataTable results, String columnName) throws Exception
	{
		saveColumn(results, columnName);
	}

	// Appends the rows of [rs] to [results] (its columns in order); [columnName] names the source.
	public void fillRecord(DataTable results, String columnName, ResultSet rs)
	{
		try
		{
			// Reads from the cursor's current position to the end; the result columns have to
			// match the table's columns by position.
			while (rs.next())
				readRow(results, rs);
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}
	}

	// The whole table named like the database.
	public DataTable getTable() throws Exception
	{
		Statement st = connection.createStatement();
		// Reads the table whose name equals databaseName.
		ResultSet rs = st.executeQuery("SELECT * FROM " + quote(databaseName));
		try
		{
			return wrapResult(databaseName, rs);
		}
		finally
		{
			rs.close();
			st.close();
		}
	}

	public DataTable getSnapshot() throws Exception
	{
		return getTable();
	}

	// Makes the database table of [table] (with its columns) as needed and indexes it on column [index].
	public void setRecord(DataTable table, int index) throws Exception
	{
		createTable(table);
		// The index is named after the table and the column position: table traces with index 2
		// gives traces_2.
		execute("CREATE INDEX " + quote(table.getName() + "_" + index) + " ON " + quote(table.getName()) + " ("
				+ quote(table.getColumnName(index)) + ")");
	}

	// Makes the database table of [table] with its columns, as needed.
	protected void createTable(DataTable table) throws Exception
	{
		// addColumn skips columns that already exist, so repeating this adds only the new ones.
		for (int c = 0; c < table.getColumnCount(); c++)
			addColumn(table.getName(), table.getColumnName(c), table.getColumnType(c));
	}

	// Writes every row of [table] into its table (created as needed), through one prepared INSERT.
	public void addRecord(DataTable table) throws Exception
	{
		createTable(table);
		// The table is still created for an empty DataTable, but no insert is prepared.
		if (table.getRowCount() == 0)
			return;
		StringBuilder names = new StringBuilder(), marks = new StringBuilder();
		for (int c = 0; c < table.getColumnCount(); c++)
		{
			names.append(c > 0 ? ", " : "").append(quote(table.getColumnName(c)));
			marks.append(c > 0 ? ", ?" : "?");
		}
		// One statement is reused for every row, with its placeholders in column order.
		PreparedStatement ps = connection.prepareStatement("INSERT INTO " + quote(table.getName()) + " (" + names + ") VALUES (" + marks + ")");
		try
		{
			for (int r = 0; r < table.getRowCount(); r++)
			{
				for (int c = 0; c < table.getColumnCount(); c++)
				{
					if (table.isMissing(r, c))
						ps.setNull(c + 1, ps.getParameterMetaData().getParameterType(c + 1));
					else if (table.getColumnType(c) == DataType.Text)
						ps.setString(c + 1, table.getText(r, c));
					else if (table.getColumnType(c) == DataType.Bool)
						ps.setBoolean(c + 1, table.getBoolean(r, c));
					else
						ps.setDouble(c + 1, table.getDouble(r, c));
				}
				// One execute per row. All rows commit together at the end, so an exception
				// partway leaves them uncommitted.
				ps.executeUpdate();
			}
		}
		finally
		{
			ps.close();
		}
		connection.commit();
	}
}
