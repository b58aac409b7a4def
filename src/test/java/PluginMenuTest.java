/*
 * Checks that PluginMenu adds a menu, the bar's last, holding one EntryMenuItem per registered
 * plugin, and that RunPanel.run processes the application's current data set.
 */
import static org.junit.jupiter.api.Assertions.*;

import javax.swing.JMenu;
import javax.swing.JMenuBar;

import org.junit.jupiter.api.Test;

// The Plugins menu: one EntryMenuItem per registered plugin, and the run panel that runs a
// plugin on the current data set.
class PluginMenuTest {

	@Test
	void oneItemPerPluginCarryingThePlugin() {
		JMenuBar bar = new JMenuBar();
		new PluginMenu(bar);
		JMenu menu = bar.getMenu(bar.getMenuCount() - 1);
		assertEquals(PluginRegistry.getPlugins().size(), menu.getItemCount());
		for (int i = 0; i < menu.getItemCount(); i++) {
			EntryMenuItem item = (EntryMenuItem) menu.getItem(i);
			assertEquals(item.item.getName(), item.getText());
			// The item's text is the plugin's name, and looking that name up in the registry gives
			// back the very plugin object the item carries.
			assertSame(item.item, PluginRegistry.find(item.getText()));
		}
	}

	@Test
	void runProcessesTheCurrentDataSet() throws Exception {
		SignalPanel plugin = new SignalPanel();
		PluginMenu.RunPanel panel = new PluginMenu.RunPanel(plugin);
		AppContext2.getInstance().setDataSet(null);
		// With no current data set run returns null; once a set is current it returns that same
		// set, processed in place so the spike of 100 drops.
		assertNull(panel.run());
		DataSet d = PluginTestData.traces(new float[] { 1, 1, 1, 100 });
		AppContext2.getInstance().setDataSet(d);
		assertSame(d, panel.run());
		assertTrue(PluginTestData.trace(d, 0)[3] < 100);
		assertSame(d, AppContext2.getInstance().getDataSet());
	}
}
