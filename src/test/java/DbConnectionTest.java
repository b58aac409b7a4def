/*
 * Builds the same three-row wells table with wells() and runs it through two database entry
 * points. An in-memory DbConnection stores the table, then answers row counts, a sorted and
 * limited range, distinct column values, and single named doubles. A disk database is made through
 * TypeUtils.createDefaultHandler and closed. A DatabaseConnector then opens it again at the same
 * path and finds the rows and columns written through the first handle.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DbConnectionTest {
	@TempDir
	File dir;

	static DataTable wells() {
		DataTable t = new DataTable("wells");
		int name = t.addColumn("name", DataType.Text);
		int depth = t.addColumn("depth", DataType.Double);
		String[] names = { "b", "a", "c" };
		for (int i = 0; i < 3; i++) {
			int r = t.addRow();
			t.setValue(r, name, names[i]);
			// The depths are 100.5 for "b", 201.0 for "a" and 301.5 for "c", so once sorted by
			// name the first row carries 201.0.
			t.setValue(r, depth, 100.5 * (i + 1));
		}
		return t;
	}

	@Test
	void anInMemoryDatabaseStoresAndQueriesTables() throws Exception {
		Database db = new DbConnection(true, "dbtest1");
		assertTrue(db.isConnected());
		db.addRecord(wells());
		assertTrue(db.hasTable("wells"));
		assertEquals(3, db.countRows("wells"));
		// Sorting by name and keeping 2 rows leaves "a" then "b"; "c" is cut by the limit.
		DataTable sorted = db.queryRange("wells", "name", 2);
		assertEquals(2, sorted.getRowCount());
		assertEquals("a", sorted.getText(0, sorted.getColumnIndex("name")));
		assertEquals(201.0, sorted.getDouble(0, sorted.getColumnIndex("depth")));
		assertEquals(java.util.Arrays.asList("a", "b", "c"), db.listValues("wells", "name"));
		db.setDouble("grid", "cell", 2.5);
		assertEquals(2.5, db.getDouble("grid", "cell"));
		// A key never set reads back as -9999, not as an error.
		assertEquals(-9999, db.getDouble("grid", "none"));
	}

	@Test
	void aConnectorCreatesADatabaseOnDiskAndOpensItAgain() throws Exception {
		String name = new File(dir, "project").getPath();
		BaseDatabase db = (BaseDatabase) TypeUtils.createDefaultHandler(false, name);
		db.addRecord(wells());
		db.close();
		Database again = new DatabaseConnector(false, name);
		assertEquals(3, again.countRows("wells"));
		assertTrue(again.listColumns("wells").contains("depth"));
	}
}
