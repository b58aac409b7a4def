/*
 * Builds a shown main window for the Engines menu. A Navigator holds a Desktop page and a tabbed
 * compact page. EngineMenu fills the menu bar, and the frame, desktop, navigator and an
 * ActionRouter are registered with AppContext. Items are then clicked by their label. Results are
 * checked as new columns in the current tables and as frames found by title on the desktop. An
 * item that asks for input is clicked later on the event thread, so the test thread can answer the
 * input box and then poll for the result frame.
 */
import static org.junit.jupiter.api.Assertions.*;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

// The Engines menu runs an engine on the current data and shows the result in a desktop frame.
class EngineMenuTest {

	JFrame frame;

	Desktop desktop;

	@AfterEach
	void close() throws Exception {
		// Each test shows a new frame, so it is disposed on the event thread after every test.
		SwingUtilities.invokeAndWait(() -> frame.dispose());
	}

	// the Engines menu in a shown main window whose desktop holds the result frames
	JMenu engines() throws Exception {
		desktop = new Desktop();
		JTabbedPane tabs = new JTabbedPane();
		Navigator navigator = new Navigator();
		navigator.addPage(Navigator.DESKTOP, desktop);
		navigator.addPage(Navigator.COMPACT, tabs);
		frame = new JFrame();
		frame.add(navigator);
		frame.setSize(800, 600);
		JMenuBar bar = new JMenuBar();
		new EngineMenu(bar);
		frame.setJMenuBar(bar);
		frame.setVisible(true);
		AppContext.getInstance().setMainFrame(frame, desktop, navigator, new ActionRouter(desktop, tabs, navigator));
		// The Engines menu is read as the last menu on the bar, after EngineMenu has added it.
		return bar.getMenu(bar.getMenuCount() - 1);
	}

	/**
	 * Clicks every item whose text matches. getItem returns null for separators, and those are
	 * skipped.
	 */
	static void click(JMenu menu, String text) {
		for (int i = 0; i < menu.getItemCount(); i++) {
			JMenuItem item = menu.getItem(i);
			if (item != null && item.getText().equals(text))
				item.doClick();
		}
	}

	@Test
	void limitColumnsItemShowsTheTables() throws Exception {
		JMenu menu = engines();
		String[] cols = { "ratio1", "velocity0", "velocity1", "uncertainty1" };
		DataTable primary = EngineTestData.plain("p", cols, new double[][] { { 100, 1500, 2000, 50 } });
		AppContext2.getInstance().setPrimaryTable(primary);
		AppContext2.getInstance().setSecondaryTable(EngineTestData.plain("s", cols, new double[][] { { 10, 1800, 2000, 20 } }));
		assertEquals("Engines", menu.getText());
		// Limits run on the primary and secondary tables together. The primary table gains an
		// "upper" column, and a frame titled for the primary table opens.
		SwingUtilities.invokeAndWait(() -> click(menu, "Limit columns"));
		assertTrue(primary.hasColumn("upper"));
		assertNotNull(desktop.findFrame("Limits: primary table"));
	}

	@Test
	void copyByRuleIntoANewColumn() throws Exception {
		JMenu menu = engines();
		DataTable2 table = EngineTestData.table(new String[] { "value" }, new double[][] { { 5 }, { 1 } });
		DialogTestSupport.later(() -> click(menu, "Copy a column by rule..."));
		DialogTestSupport.answerInput("value, target, 2, 10");
		// Polls up to 250 × 20 ms = 5 s, because the rule runs only after the input box is
		// answered on another thread.
		for (int i = 0; i < 250 && desktop.findFrame("Rule value -> target") == null; i++)
			Thread.sleep(20);
		int t = table.getColumnIndex("target");
		assertEquals(5f, table.getFloat(0, t));
		assertEquals(-9999f, table.getFloat(1, t)); // source below 2: not copied, no data
	}

	@Test
	void encodeSourcePositionsOfTheTable() throws Exception {
		JMenu menu = engines();
		// The pairs (1,1), (2,3), (1,1) hold two distinct positions, so only two codes are made;
		// the duplicate shares the first code.
		EngineTestData.table(new String[] { "x", "y" }, new double[][] { { 1, 1 }, { 2, 3 }, { 1, 1 } });
		SwingUtilities.invokeAndWait(() -> click(menu, "Encode source positions"));
		JScrollPane pane = (JScrollPane) desktop.findFrame("Codes of the x, y pairs of table points").getContentPane();
		TableModel codes = ((JTable) pane.getViewport().getView()).getModel();
		assertEquals(2, codes.getRowCount()); // one code per x, y pair
		assertEquals("2", codes.getValueAt(1, 1)); // column source: the code
	}
}
