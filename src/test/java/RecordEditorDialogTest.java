/*
 * Tests a dialog that edits a report layout file listing a table, column, field width and type per
 * record, and exports the current table as a fixed-width report. The layout path comes from the
 * report.layoutPath preference and is read when the dialog is built.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;

// RecordEditorDialog: the report layout is read, edited and saved; Export writes the report of the current table.
class RecordEditorDialogTest {

	@Test
	void addSavesTheLayoutAndExportWritesTheReport() throws Exception {
		File profiles = DialogTestSupport.useTempProfiles();
		File layout = new File(profiles, "layout.csv");
		// The first line's first number is the record count, 2 here, and grows to 3 when a record
		// is added.
		Files.write(layout.toPath(), List.of("2,4", "primary,x,6,4-byte integer", "primary,v,8,4-byte IEEE float"));
		Prefs.put("report.layoutPath", layout.getPath());
		DataTable template = new DataTable("points");
		template.addColumn("x", DataType.Double);
		template.addColumn("v", DataType.Double);
		DataTable2 table = new DataTable2(profiles.getPath(), "points", template, 100);
		int r = table.addRow();
		table.setValue(r, 0, 12.0);
		table.setValue(r, 1, 3.5);
		AppContext2.getInstance().setTable(table);
		File report = new File(profiles, "report.txt");

		RecordEditorDialog[] d = new RecordEditorDialog[1];
		DialogTestSupport.onEdt(() -> d[0] = new RecordEditorDialog());
		assertEquals(2, d[0].records.size());
		DialogTestSupport.later(() -> d[0].open());
		DialogTestSupport.waitFor(RecordEditorDialog.class);
		DialogTestSupport.onEdt(() -> {
			assertTrue(d[0].rows.get(1).textField.isVisible());
			assertFalse(d[0].rows.get(2).textField.isVisible());
			d[0].addButton.doClick();
		});
		List<String> lines = Files.readAllLines(layout.toPath());
		assertEquals("3,4", lines.get(0));
		assertEquals(4, lines.size());
		// The added record gets column value, width 73 and type 4-byte integer.
		assertEquals("primary,value,73,4-byte integer", lines.get(3));
		DialogTestSupport.onEdt(() -> {
			// Dropping the added record leaves x at width 6 and v at width 8, which gives "    12"
			// and "    3.50" on one line.
			d[0].records.remove(2);
			d[0].fileList.setValue(report.getPath());
			d[0].exportButton.doClick();
		});
		assertEquals(List.of("    12    3.50"), Files.readAllLines(report.toPath()));
	}

	@Test
	void aLayoutThatFailsToLoadIsNotOverwritten() throws Exception {
		File profiles = DialogTestSupport.useTempProfiles();
		File layout = new File(profiles, "layout.csv");
		List<String> text = List.of("3,4", "primary,x,6,4-byte integer", "primary,v,six,4-byte integer", "primary,y,8,4-byte integer");
		Files.write(layout.toPath(), text);
		Prefs.put("report.layoutPath", layout.getPath());

		RecordEditorDialog[] d = new RecordEditorDialog[1];
		DialogTestSupport.onEdt(() -> d[0] = new RecordEditorDialog());
		// The width six does not parse, so the load fails and adding must leave the file as it
		// was.
		DialogTestSupport.onEdt(() -> d[0].addButton.doClick());
		assertEquals(text, Files.readAllLines(layout.toPath()));
	}
}
