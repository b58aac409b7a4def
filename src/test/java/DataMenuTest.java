/*
 * Drives project opening and the Data menu through the AppContext2 singleton with files written
 * into a temporary folder. Opening a folder reads its csv files as the primary and secondary
 * tables, trace files with their properties as data sets, and per-project repository and grid
 * lists. Menu actions are tested through subclasses that replace the file chooser and message
 * output. Because the context is shared between tests, most tests end with setDataFolder(null) so
 * the next one starts without a project.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.PrintWriter;
import javax.swing.JMenuBar;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DataMenuTest {
	@TempDir
	File dir;

	@Test
	void aProjectFolderBringsItsTablesAndTraceFilesIn() throws Exception {
		// A typed header, so the name column is Text.
		try (PrintWriter out = new PrintWriter(new File(dir, "primary.csv"))) {
			out.println("id:Int,x:Double,name:Text");
			out.println("1,10.5,a");
			// The empty x cell must read back as missing.
			out.println("2,,b");
		}
		try (PrintWriter out = new PrintWriter(new File(dir, "secondary.csv"))) {
			// An untyped header makes every column Double, yet W-1 still comes back as text
			// because a cell that is not a number is stored as text.
			out.println("id,depth,well");
			out.println("7,3.5,W-1");
		}
		DataReaderTest.writeTraceFile(new File(dir, "line1.sgy"), 3);
		// Properties beside the trace file become the data set's config, read below as
		// model.iterations.
		try (PrintWriter out = new PrintWriter(new File(dir, "line1.sgy.properties"))) {
			out.println("model.iterations = 12");
		}
		AppContext2 context = AppContext2.getInstance();
		context.openProject(dir.getPath());

		assertEquals(dir.getPath(), context.getDataFolder());
		DataTable primary = context.getPrimaryTable();
		// The primary table is also the current table.
		assertSame(primary, context.getTable());
		assertEquals(2, primary.getRowCount());
		assertEquals(DataType.Text, primary.getColumnType(2));
		assertEquals(10.5, primary.getDouble(0, primary.getColumnIndex("x")));
		assertTrue(primary.isMissing(1, primary.getColumnIndex("x")));
		assertEquals("b", primary.getText(1, 2));
		assertEquals(3.5, context.getSecondaryTable().getDouble(0, 1));
		assertEquals("W-1", context.getSecondaryTable().getText(0, 2));
		assertEquals(1, context.getDataSets().size());
		DataSet set = context.getDataSet();
		assertEquals(3, set.size());
		assertEquals(4, set.getRecord(2).getSeries().getLength());
		assertEquals(2f, set.getRecord(1).getSeries().getSpacing());
		assertEquals(12, set.getConfig().getInt("model", "iterations"));

		DataSet copy = new DataSet();
		context.loadDataSet(copy, 0, false);
		assertEquals(3, copy.size());
		DataSet rows = new DataSet();
		context.loadRows(rows, 1, 5, false);
		assertEquals(1, rows.size());

		// A file that is not a data file is refused with a message starting Not a data file.
		Exception e = assertThrows(Exception.class, () -> context.openDataFile(new File(dir, "notes.txt").getPath()));
		assertTrue(e.getMessage().startsWith("Not a data file"));
		// Clears the shared folder so later tests do not see this project.
		context.setDataFolder(null);
	}

	@Test
	void aGatherLineTakesTheTracesAtTheirSourcePositions() throws Exception {
		DataSet set = new DataSet(); // the trace group a trace file gives: sx 0, 10, 20 on sy 0
		int sx = set.getSchema().addColumn("trace", "sx", DataType.Int);
		set.getSchema().addColumn("trace", "sy", DataType.Int);
		for (int i = 0; i < 3; i++) {
			Record r = set.addRecord();
			// Source x of the three traces is 0, 10 and 20.
			r.getValues().set(sx, 10 * i);
			r.getSeries().setValues(new float[] { 1, 2 }, 2);
		}
		AppContext2.getInstance().setDataSet(set);
		String path = new File(dir, "line").getPath();
		String[] said = new String[1];
		DataMenu menu = new DataMenu(new JMenuBar()) {
			protected String choose(boolean folder) { return path; }
			protected void message(String text) { said[0] = text; }
		};
		DialogTestSupport.later(() -> menu.actionPerformed(new java.awt.event.ActionEvent(menu.gatherItem, 0, "")));
		// Answers the input dialog the action opens.
		DialogTestSupport.answerInput("0,0,30,0,10,5");
		// An empty step on the event thread waits until the queued action has finished, so the
		// message is set before the check.
		DialogTestSupport.onEdt(() -> {});
		assertEquals("3 gather points saved in " + path, said[0]);
		GatherSet gathers = new GatherSet(path);
		int[] counts = new int[3];
		for (int i = 0; i < 3; i++) {
			DataSet point = new DataSet();
			gathers.readPointInto(i, point, false);
			counts[i] = point.size();
		}
		// Each of the three gather points gets exactly one trace.
		assertArrayEquals(new int[] { 1, 1, 1 }, counts);
	}

	@Test
	void anOpenedTraceFileIsWhatTheTracePluginsRead() throws Exception {
		File file = SegyFiles.write(dir, "shots.sgy", 5, 3);
		AppContext2.getInstance().setDatabase(new DbConnection(true, "datamenutest"));
		// The preference list is saved and emptied here, then restored in finally so other tests
		// keep their list.
		java.util.ArrayList<String> listed = new java.util.ArrayList<String>(Prefs.getList("scanner.files"));
		Prefs.put("scanner.files", java.util.Collections.<String>emptyList());
		DataMenu menu = new DataMenu(new JMenuBar()) {
			@Override
			protected String choose(boolean folder) {
				return file.getPath();
			}

			@Override
			protected void message(String text) {
			}
		};
		// Opening a file through fileItem must register it where the scanner and the trace-file
		// item find it.
		menu.actionPerformed(new java.awt.event.ActionEvent(menu.fileItem, 0, ""));
		try {
			SampleScanner scanner = new SampleScanner();
			assertTrue(scanner.open());
			assertTrue(scanner.loadNext());
			assertEquals(3, scanner.getCurrentData().getRecordCount());
			PreferenceItem traceFile = new PreferenceItem();
			DataSet d = new DataSet();
			traceFile.process(d);
			assertTrue(traceFile.valid, traceFile.errorMessage);
			assertEquals(3, d.size());
		} finally {
			Prefs.put("scanner.files", listed);
		}
	}

	@Test
	void aProjectWithoutTraceFilesLeavesNoCurrentDataSet() throws Exception {
		File empty = new File(dir, "empty");
		empty.mkdir();
		DataReaderTest.writeTraceFile(new File(dir, "line1.sgy"), 2);
		AppContext2 context = AppContext2.getInstance();
		context.openProject(dir.getPath());
		// Opening the empty folder after one with a trace file must drop the current data set.
		context.openProject(empty.getPath());
		assertNull(context.getDataSet());
		assertTrue(DataMenu.describe(context).endsWith(" 0 data sets"));
		context.setDataFolder(null);
	}

	@Test
	void aSavedTextCellWithACommaComesBackWhole() throws Exception {
		DataTable table = new DataTable("primary");
		table.addColumn("name", DataType.Text);
		table.addColumn("depth", DataType.Double);
		table.setValue(table.addRow(), 0, "Smith, J");
		table.setValue(0, 1, 5.0);
		// Saving quotes the cell because it holds a comma, and reading must rejoin it.
		table.save(new File(dir, "primary.csv").getPath());
		AppContext2 context = AppContext2.getInstance();
		context.openProject(dir.getPath());
		assertEquals("Smith, J", context.getPrimaryTable().getText(0, 0));
		assertEquals(5.0, context.getPrimaryTable().getDouble(0, 1));
		context.setDataFolder(null);
	}

	@Test
	void anOpenedProjectBringsItsOwnRepositoryAndResultsDatabase() throws Exception {
		AppContext2 context = AppContext2.getInstance();
		for (String name : new String[] { "a", "b" }) {
			File project = new File(dir, name);
			// Each project gets its own repository entry and grid name, so the checks show which
			// project is open.
			new File(project, "repository/entry-" + name).mkdirs();
			try (PrintWriter out = new PrintWriter(new File(project, "grids.csv"))) {
				out.println("grid-" + name);
			}
			context.openProject(project.getPath());
			assertEquals(java.util.List.of("entry-" + name), context.getRepository().getNames());
			assertTrue(context.getGrids().getColumns().contains("grid-" + name));
			// The results database lives in the project's database folder.
			assertEquals(new File(project, "database").getPath(), ProjectRegistry.getInstance().databasePath);
		}
		context.setDataFolder(null);
	}

	@Test
	void theMenuIsAddedToTheBar() {
		JMenuBar bar = new JMenuBar();
		new DataMenu(bar);
		// The Data menu is appended as the bar's last menu, with opening a project folder as its
		// first item.
		assertEquals("Data", bar.getMenu(bar.getMenuCount() - 1).getText());
		assertEquals("Open project folder...", bar.getMenu(bar.getMenuCount() - 1).getItem(0).getText());
	}
}
