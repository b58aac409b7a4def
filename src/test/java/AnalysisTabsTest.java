/*
 * setUp registers two data sets in the shared AppContext2 singleton and writes a stack-options
 * file into a temporary data folder. It then builds the tabs on the event thread. The button tests
 * queue a click on the event thread and wait for it to finish before they check the data sets the
 * context gained. Data sets stay in the singleton between tests, so every index is taken relative
 * to the count seen before the test adds its own.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// AnalysisTabs as the Screens menu opens it: the stack-options file of the data folder's "stacks"
// folder is loaded and names the data set the first section chart shows; "Run diagram" queues a
// ReflectionJob and a NodeSmoothingSolver whose output column is the job name; "Save" stacks the
// current data set's traces (StackJob).
class AnalysisTabsTest {

	@TempDir
	File dir;

	/**
	 * Count of data sets already in the shared context before setUp adds its two, so the added
	 * ones sit at first and first + 1.
	 */
	int first;
	AnalysisTabs tabs;

	/**
	 * Each of the count records gets 10 samples that alternate between +m and -m, where m = scale
	 * * (r + 1). For example, traces(3, 2) gives records of ±2, ±4 and ±6.
	 */
	static DataSet traces(int count, float scale) {
		DataSet set = new DataSet();
		for (int r = 0; r < count; r++) {
			float[] v = new float[10];
			for (int i = 0; i < v.length; i++)
				v[i] = (i % 2 == 0 ? 1 : -1) * scale * (r + 1);
			set.addRecord().getSeries().setValues(v, v.length);
		}
		return set;
	}

	@BeforeEach
	void setUp() throws Exception {
		AppContext2 ctx = AppContext2.getInstance();
		ctx.setDataFolder(dir.getPath());
		first = ctx.getDataSets().size();
		ctx.addDataSet(traces(2, 1));
		ctx.addDataSet(traces(3, 2));
		new File(dir, "stacks").mkdirs();
		// section1 names index first + 1, the three-trace set, and section2 names index first, the
		// two-trace set. These are the sizes 3 and 2 that the first test expects.
		Files.writeString(new File(dir, "stacks/a.opt").toPath(), "stack0.section1=" + (first + 1) + "\nstack0.section2=" + first + "\n");
		// The tabs are Swing components, so they are built on the event thread, and invokeAndWait
		// keeps setUp from returning before they exist.
		SwingUtilities.invokeAndWait(() -> tabs = new AnalysisTabs());
	}

	@Test
	void sourceFileNamesTheSectionsData() {
		assertTrue(tabs.settingsStore.isLoaded());
		assertEquals(3, tabs.infoPanels.get(0).data.size());
		assertEquals(2, tabs.infoPanels.get(1).data.size());
		assertSame(tabs.infoPanels.get(0).data, tabs.infoPanels.get(0).chart.getView().getModel());
	}

	@Test
	void aStackTabShowsItsStackOfTheSourceFile() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			tabs.setSize(600, 400);
			tabs.setSelectedIndex(1);
			tabs.doLayout();
		});
		// An empty task queued after the layout makes the test wait until events already posted by
		// the layout have run, so the table is there before it is searched.
		SwingUtilities.invokeAndWait(() -> { });
		javax.swing.JTable table = TaskTestUtil.find((java.awt.Container) tabs.getComponentAt(1), javax.swing.JTable.class);
		assertNotNull(table);
		assertEquals(2, table.getRowCount());
		// Row 1 is section2, and its value column must read the index written for it in the
		// options file.
		assertEquals("section2", table.getValueAt(1, 0));
		assertEquals(Integer.toString(first), table.getValueAt(1, 1));
	}

	@Test
	void runDiagramAddsTheDiagramAndTheSmoothedColumn() throws Exception {
		AppContext2 ctx = AppContext2.getInstance();
		DataTable shots = NodeSmoothingSolverTest.nodes("shot_id", 1);
		ctx.setPrimaryTable(shots);
		ctx.setSecondaryTable(NodeSmoothingSolverTest.nodes("receiver_id", 1));
		DataTable2 picks = new DataTable2(dir.getPath(), "picks", new DataTable(), 1000);
		picks.addColumn("shot_id", DataType.Int);
		picks.addColumn("receiver_id", DataType.Int);
		picks.addColumn("pick_time", DataType.Float);
		picks.addColumn("weight", DataType.Float);
		ctx.setTable(picks);
		tabs.jobNameTxt.setText("diagram1");
		tabs.methodCombo.setSelectedIndex(1); // RMS
		int before = ctx.getDataSets().size();
		boolean[] done = new boolean[1];
		// The click runs on the event thread while this thread polls every 20 ms for up to 60
		// seconds. The flag is set only after doClick returns, so the results are checked after
		// the click handler has finished.
		SwingUtilities.invokeLater(() -> {
			tabs.runDiagramButton.doClick();
			done[0] = true;
		});
		long end = System.currentTimeMillis() + 60000;
		while (!done[0] && System.currentTimeMillis() < end)
			Thread.sleep(20);
		assertTrue(done[0]);
		assertEquals(before + 1, ctx.getDataSets().size());
		// The diagram is appended after the existing data sets, so it is found at index before,
		// with one record per trace of the current set.
		DataSet diagram = ctx.getDataSets().get(before);
		assertEquals(3, diagram.size());
		float[] v = new float[1];
		diagram.getRecord(2).getSeries().copyTo(v);
		assertEquals(6, v[0], 1e-5); // RMS of +-6 over the 10 samples
		assertTrue(shots.hasColumn("diagram1"));
	}

	@Test
	void saveStacksTheCurrentDataSet() throws Exception {
		AppContext2 ctx = AppContext2.getInstance();
		int before = ctx.getDataSets().size(); // the current data set: 3 traces of +-2, +-4, +-6
		// With these settings the test expects two stacked records: the first from traces 1 and 2,
		// the second from traces 2 and 3, each scaled by the factor shown in the expected values
		// below.
		tabs.visualCountTxt.setText("2");
		tabs.shotSpanTxt.setText("2");
		tabs.shotStepTxt.setText("1");
		tabs.shotOffsetTxt.setText("0");
		tabs.gainTxt.setText("3000");
		boolean[] done = new boolean[1];
		SwingUtilities.invokeLater(() -> {
			tabs.saveLogBtn.doClick();
			done[0] = true;
		});
		long end = System.currentTimeMillis() + 60000;
		while (!done[0] && System.currentTimeMillis() < end)
			Thread.sleep(20);
		assertEquals(before + 1, ctx.getDataSets().size());
		DataSet stacks = ctx.getDataSets().get(before);
		assertEquals(2, stacks.size());
		float[] v = new float[10];
		stacks.getRecord(0).getSeries().copyTo(v);
		assertEquals(18, v[0], 1e-4); // (2 + 4) * 3
		stacks.getRecord(1).getSeries().copyTo(v);
		assertEquals(-30, v[1], 1e-4); // -(4 + 6) * 3
	}

	@Test
	void runDiagramWithoutASourceFileOnlyWarns() throws Exception {
		// An empty Options replaces the loaded store, so the click finds no stack source. The
		// click is queued with invokeLater because it raises a prompt that TaskTestUtil.answer
		// replies to from the test thread, and the data-set count must not change.
		tabs.settingsStore = new Options();
		int before = AppContext2.getInstance().getDataSets().size();
		SwingUtilities.invokeLater(() -> tabs.runDiagramButton.doClick());
		TaskTestUtil.answer("");
		SwingUtilities.invokeAndWait(() -> { });
		assertEquals(before, AppContext2.getInstance().getDataSets().size());
	}
}
