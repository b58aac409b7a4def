/*
 * Stores a two-row STACKTRACE table in a database at a temporary path and commits it, then sets
 * that path in ProjectRegistry. The test checks that ResultTabsPanel shows two tabs, that the
 * summary text gives the table's row count, and that the stack trace view shows both rows.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ResultTabsPanelTest {
	@TempDir
	File dir;

	@Test
	void showsTheSummaryAndTheStackTraceTable() throws Exception {
		String path = new File(dir, "results").getPath();
		Database db = new DbConnection(false, path);
		DataTable t = new DataTable("STACKTRACE");
		int x = t.addColumn("x", DataType.Double), y = t.addColumn("y", DataType.Double), z = t.addColumn("z", DataType.Double);
		for (int i = 0; i < 2; i++) {
			int r = t.addRow();
			t.setValue(r, x, i);
			t.setValue(r, y, i);
			t.setValue(r, z, i);
		}
		db.addRecord(t);
		((DbConnection) db).connection.commit();
		ProjectRegistry.getInstance().databasePath = path;
		ResultTabsPanel panel = new ResultTabsPanel();
		assertEquals(2, panel.tabs.getTabCount());
		// The summary text is passed as the failure message so that a mismatch shows what was
		// written.
		assertTrue(panel.summaryView.getText().contains("STACKTRACE: 2 rows"), panel.summaryView.getText());
		assertEquals(2, panel.stackTraceView.resultPanel.rows.getRowCount());
	}
}
