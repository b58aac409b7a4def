/*
 * Interface to the program's database covering connection, typed setting writes by section and
 * key, table and column management, and queries returned as DataTable. getInstance reaches the
 * current one through AppContext2. The default methods are built only from the abstract ones:
 * saveObject wraps query and turns failure into an empty table, saveColumn replaces a whole table,
 * and loadTable reads a full table and optionally keeps only chosen columns.
 */
import java.sql.ResultSet;
import java.util.ArrayList;

public interface Database {
    // The program's current database (AppContext2's).
    static Database getInstance() {
        return AppContext2.getInstance().getDatabase();
    }

    void connect();
    boolean isConnected();
    String getName();
    void setString(String name, String value);
    void setRow(String sql, String stringValue, String fillValue, String nullValue);
    void putObject(String key, String objectName, DataType objectClass);
    double getDouble(String section, String key);
    DataTable getTable() throws Exception;
    DataTable getSnapshot() throws Exception;
    FieldDescriptor getColumn(String columnName);
    void setColumn(String columnName, FieldDescriptor column);
    void setRecord(DataTable table, int index) throws Exception;
    void setInt(String section, String key, int intValue) throws Exception;
    void setDouble(String section, String key, double doubleValue) throws Exception;
    void setBoolean(String section, String key, boolean boolValue) throws Exception;
    void saveObject(String key, String objectName, DataType objectClass) throws Exception;
    void updateObject(String key, String objectName, DataType objectClass);
    void addRecord(DataTable table) throws Exception;
    void removeTable(String tableName) throws Exception;
    boolean hasColumn(String tableName, String columnName) throws Exception;
    void dropColumn(String tableName, String columnName) throws Exception;
    boolean hasTable(String tableName) throws Exception;
    ArrayList<String> listTables() throws Exception;
    ArrayList<String> listColumns(String tableName) throws Exception;
    ArrayList<String> listValues(String tableName, String columnName) throws Exception;
    // runs the query `sql` and returns its rows as a DataTable named `tableName`
    DataTable query(String tableName, String sql, Options options) throws Exception;
    // the rows of the query `sql` kept under `name` as a layer's source; no rows while its table is missing
    default DataTable saveObject(String name, String sql, Options options) {
        // Any exception from query is logged and swallowed, so callers get an empty DataTable with
        // the requested name and cannot tell a failure from a result without rows.
        try {
            return query(name, sql, options);
        } catch (Exception e) {
            ErrorLogger.log(e);
            return new DataTable(name);
        }
    }
    // writes `table` back to the database table of its name (the changed `column` with the rest)
    default void saveColumn(DataTable table, String column) throws Exception {
        // The existing table is dropped before addRecord writes the whole table again; if
        // addRecord then throws, the old table is already gone.
        if (hasTable(table.getName()))
            removeTable(table.getName());
        addRecord(table);
    }
    DataTable queryRange(String tableName, String orderColumn, int count) throws Exception;
    DataTable wrapResult(String tableName, ResultSet rs) throws Exception;
    void setLabel(DataTable results, String columnName) throws Exception;
    void fillRecord(DataTable results, String columnName, ResultSet rs);
    int countRows(String tableName) throws Exception;
    void setScaled(String section, String name, int index, double doubleValue) throws Exception;
    void setIndexed(String section, String name, int index, int intValue) throws Exception;
    void execute(String sql) throws Exception;
    void addColumn(String tableName, String columnName, DataType type) throws Exception;

    // the table `tableName` as a DataTable named `name`, with the given columns (all when none are given)
    default DataTable loadTable(String tableName, String name, String[] columns) throws Exception {
        // Reads every row ordered by the first listed column; a table that lists no columns makes
        // get(0) throw IndexOutOfBoundsException.
        DataTable all = queryRange(tableName, listColumns(tableName).get(0), 0);
        all.setName(name);
        if (columns == null || columns.length == 0)
            return all;
        DataTable table = new DataTable(name);
        // Each requested column keeps the type it has in the full table, in the order the caller
        // listed them.
        for (String c : columns)
            table.addColumn(c, all.getColumnType(all.getColumnIndex(c)));
        for (int r = 0; r < all.getRowCount(); r++) {
            int row = table.addRow();
            for (int c = 0; c < columns.length; c++)
                table.setValue(row, c, all.getText(r, all.getColumnIndex(columns[c])));
        }
        return table;
    }
}
