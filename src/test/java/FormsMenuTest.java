/*
 * Sets up a frame with a Desktop and a tab pane under a Navigator and registers them with
 * AppContext, so menu items that open forms have a desktop to open them on. The tests click the
 * grid transform item, then call FormsMenu's static helpers directly: the error dialog's stack
 * table, the pages list, CSV and XML export, and trace normalization. They use small data sets
 * built by data.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// The Forms menu: its items and the jobs they run on the current data.
class FormsMenuTest {

	@TempDir
	File dir;

	/**
	 * Recreated before each test, so a form opened by one test is not counted in another.
	 */
	Desktop desktop;
	JFrame frame;

	@BeforeEach
	void window() {
		desktop = new Desktop();
		JTabbedPane tabs = new JTabbedPane();
		Navigator navigator = new Navigator();
		navigator.addPage(Navigator.DESKTOP, desktop);
		navigator.addPage(Navigator.COMPACT, tabs);
		frame = new JFrame();
		frame.add(navigator);
		frame.setSize(800, 600);
		AppContext.getInstance().setMainFrame(frame, desktop, navigator, new ActionRouter(desktop, tabs, navigator));
	}

	@AfterEach
	void close() {
		// Disposes the frame so that windows do not pile up across tests.
		frame.dispose();
	}

	// a data set of [n] records (table "shots": X, Y, shots_id) each with a trace
	static DataSet data(int n) {
		DataSet d = new DataSet();
		int x = d.getSchema().addColumn("shots", "X", DataType.Double);
		int y = d.getSchema().addColumn("shots", "Y", DataType.Double);
		int id = d.getSchema().addColumn("shots", "shots_id", DataType.Int);
		for (int i = 0; i < n; i++) {
			Record r = d.addRecord();
			// X is i * 1.5 and Y is 2.0, so record 1 exports as 1.5,2,101.
			r.getValues().set(x, i * 1.5);
			r.getValues().set(y, 2.0);
			r.getValues().set(id, 100 + i);
			// Every trace is negative: record i starts at -i-1, followed by -2 to -5.
			r.getSeries().setValues(new float[] { -i - 1, -2, -3, -4, -5 }, 5);
		}
		return d;
	}

	@Test
	void theGridTransformItemOpensTheForm() {
		JMenuBar bar = new JMenuBar();
		FormsMenu menu = new FormsMenu(bar);
		JMenu m = bar.getMenu(0);
		assertEquals("Forms", m.getText());
		assertEquals(6, m.getItemCount());
		menu.formItem.doClick();
		// The click opens exactly one internal frame on the desktop, holding a ViewportForm.
		assertEquals(1, desktop.getAllFrames().length);
		assertTrue(desktop.getAllFrames()[0].getContentPane() instanceof ViewportForm);
	}

	@Test
	void errorDetailsShowTheStackFrames() {
		Exception e = new IllegalStateException("bad");
		JDialog d = FormsMenu.errorDialog(e);
		// Component 1 of the content pane is the scroll pane around the table, with one row per
		// stack frame of the exception.
		JTable table = (JTable) ((JScrollPane) d.getContentPane().getComponent(1)).getViewport().getView();
		assertEquals(e.getStackTrace().length, table.getRowCount());
		assertEquals("Method", table.getColumnName(3));
		d.dispose();
	}

	@Test
	void pagesOfTheDataSet() throws Exception {
		// 25 records at 10 per page give three pages, the last holding records 21 to 25.
		JDialog d = FormsMenu.pagesDialog(data(25), 10);
		JList<?> list = (JList<?>) ((JScrollPane) d.getContentPane().getComponent(0)).getViewport().getView();
		assertEquals(3, list.getModel().getSize());
		assertEquals("21-25  (5 records)", list.getModel().getElementAt(2));
		assertEquals("Pages", d.getTitle());
		d.dispose();
	}

	@Test
	void exportsTheDataSetAsCsvAndXml() throws Exception {
		File csv = new File(dir, "shots.csv");
		assertEquals(3, FormsMenu.exportDataSet(data(3), csv.getPath()));
		List<String> lines = Files.readAllLines(csv.toPath());
		assertEquals("X,Y,shots_id", lines.get(0));
		assertEquals("1.5,2,101", lines.get(2));
		File xml = new File(dir, "shots.xml");
		// The same call with an .xml path; the file reads back through MemoryGrid.loadXml with one
		// row per record.
		FormsMenu.exportDataSet(data(2), xml.getPath());
		MemoryGrid back = new MemoryGrid("");
		back.loadXml(xml.getPath());
		assertEquals(2, back.getRowCount());
	}

	@Test
	void normalizesEachTrace() {
		DataSet d = data(2);
		// Returns the number of traces normalized; afterwards trace 1 has a root mean square of 1.
		assertEquals(2, FormsMenu.normalizeTraces(d));
		float[] t = new float[5];
		d.getRecord(1).getSeries().copyTo(t);
		assertEquals(1.0, SignalEnhancerTest.rms(t), 1e-5);
	}
}
