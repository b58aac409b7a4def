import static org.junit.jupiter.api.Assertions.*;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

// The Engines menu runs an engine on the current data and shows the result in a desktop frame.
class EngineMenuTest {

	JFrame frame;

	@AfterEach
	void close() throws Exception {
		SwingUtilities.invokeAndWait(() -> frame.dispose());
	}

	@Test
	void limitColumnsItemShowsTheTables() throws Exception {
		Desktop desktop = new Desktop();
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
		String[] cols = { "ratio1", "velocity0", "velocity1", "uncertainty1" };
		DataTable primary = EngineTestData.plain("p", cols, new double[][] { { 100, 1500, 2000, 50 } });
		AppContext2.getInstance().setPrimaryTable(primary);
		AppContext2.getInstance().setSecondaryTable(EngineTestData.plain("s", cols, new double[][] { { 10, 1800, 2000, 20 } }));
		JMenu menu = bar.getMenu(bar.getMenuCount() - 1);
		assertEquals("Engines", menu.getText());
		SwingUtilities.invokeAndWait(() -> {
			for (int i = 0; i < menu.getItemCount(); i++) {
				JMenuItem item = menu.getItem(i);
				if (item != null && item.getText().equals("Limit columns"))
					item.doClick();
			}
		});
		assertTrue(primary.hasColumn("upper"));
		assertNotNull(desktop.findFrame("Limits: primary table"));
	}
}
