/*
 * Tests the main window's menus against a frame built by window(): a Desktop and a JTabbedPane as
 * pages of a Navigator, registered with AppContext together with an ActionRouter. Menu actions
 * then have a window to open screens in. Each test builds its own menu bar, clicks items found by
 * their text through item, and uses shown to wait for dialogs and windows opened by invokeLater.
 * Tests that change user Preferences put the old values back in finally blocks, and close disposes
 * the frame after each test.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.util.prefs.Preferences;

import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.event.MenuEvent;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

// The main window's menus, each on a window context of its own.
class StartMenusTest {

	/**
	 * Rebuilt before each test by window().
	 */
	Desktop desktop;
	JTabbedPane tabs;
	Navigator navigator;
	JFrame frame;

	@BeforeEach
	void window() {
		desktop = new Desktop();
		desktop.setSize(800, 600);
		tabs = new JTabbedPane();
		navigator = new Navigator();
		navigator.addPage(Navigator.DESKTOP, desktop);
		navigator.addPage(Navigator.COMPACT, tabs);
		frame = new JFrame();
		frame.add(navigator);
		frame.setSize(800, 600);
		frame.setVisible(true);
		// Registers this frame, desktop, navigator and router with AppContext before any menu in
		// the test is built or clicked.
		AppContext.getInstance().setMainFrame(frame, desktop, navigator, new ActionRouter(desktop, tabs, navigator));
	}

	@org.junit.jupiter.api.AfterEach
	void close() {
		// Disposed so that this test's windows are not found by shown or getWindows in the next
		// one.
		frame.dispose();
	}

	/**
	 * Finds an item by its exact text and skips null entries, which JMenu.getItem returns for
	 * separators; fails the test if none matches.
	 */
	static JMenuItem item(JMenu menu, String text) {
		for (int i = 0; i < menu.getItemCount(); i++)
			if (menu.getItem(i) != null && text.equals(menu.getItem(i).getText()))
				return menu.getItem(i);
		throw new AssertionError("no item " + text);
	}

	@Test
	void windowMenuListsFramesRaisesThePickedOneAndTiles() throws Exception {
		JInternalFrame a = desktop.addFrame("A", new javax.swing.JPanel());
		JInternalFrame b = desktop.addFrame("B", new javax.swing.JPanel());
		a.setSelected(true);
		WindowMenu menu = new WindowMenu(desktop);
		assertEquals("Window", menu.getText());
		// Fires the menu-selected event directly, as opening the menu would, so that the menu
		// fills in its items.
		menu.menuSelected(new MenuEvent(menu));
		assertEquals(5, menu.getItemCount()); // cascade, tile, separator, two frames
		FrameMenuItem second = (FrameMenuItem) menu.getItem(4);
		// The test does not fix the frames' order in the menu, so it picks whichever of items 3
		// and 4 holds b.
		FrameMenuItem picked = second.getFrame() == b ? second : (FrameMenuItem) menu.getItem(3);
		picked.doClick();
		assertTrue(b.isSelected());
		item(menu, "Tile").doClick();
		// Two frames tiled side by side get half the desktop width each, 400 of 800, and the
		// topmost starts at y 0.
		assertEquals(desktop.getWidth() / 2, a.getWidth());
		assertEquals(0, Math.min(a.getY(), b.getY()));
	}

	// the window of that class once it shows (a modal dialog opened by invokeLater)
	static <T extends java.awt.Window> T shown(Class<T> type) throws InterruptedException {
		// Polls every 50 ms up to 100 times, about five seconds, before failing.
		for (int i = 0; i < 100; i++) {
			for (java.awt.Window w : java.awt.Window.getWindows())
				if (type.isInstance(w) && w.isShowing())
					return type.cast(w);
			Thread.sleep(50);
		}
		throw new AssertionError("no " + type.getName() + " shown");
	}

	@Test
	void editAndViewMenusOpenTheirDialogs() throws Exception {
		JMenuBar bar = new JMenuBar();
		new EditMenu(bar);
		new ViewMenu(bar);
		// invokeLater, because the modal dialog would block the event thread inside doClick until
		// it is disposed.
		javax.swing.SwingUtilities.invokeLater(() -> item(bar.getMenu(0), "New catalog...").doClick());
		shown(CatalogEditDialog.class).dispose();
		javax.swing.SwingUtilities.invokeLater(() -> item(bar.getMenu(1), "Mode...").doClick());
		shown(ModeDialog.class).dispose();
	}

	@Test
	void toolsMenuOpensAnotherMainWindow() throws Exception {
		JMenuBar bar = new JMenuBar();
		new ToolsMenuHandler(bar);
		item(bar.getMenu(0), "New main window").doClick();
		MainFrame second = shown(MainFrame.class);
		assertSame(second, AppContext.getInstance().getMainFrame());
		assertEquals(bar.getMenuCount() > 0, second.getJMenuBar().getMenuCount() >= 8);
		second.dispose();
	}

	@Test
	void screensOpenInTheWindowWhoseMenuWasUsed() {
		// Two main frames; only the first one's menu is clicked.
		MainFrame first = new MainFrame(), second = new MainFrame();
		JMenuBar bar = first.getJMenuBar();
		JMenuItem system = item(java.util.stream.IntStream.range(0, bar.getMenuCount()).mapToObj(bar::getMenu)
				.filter(m -> "Preferences".equals(m.getText())).findFirst().get(), "System information");
		system.doClick();
		assertEquals(1, first.desktop.getAllFrames().length);
		assertEquals(0, second.desktop.getAllFrames().length);
		second.dispose();
		// Even after the second window is disposed, the item still opens its screen in the first.
		system.doClick();
		assertEquals(2, first.desktop.getAllFrames().length);
		first.dispose();
	}

	@Test
	void showToolTipsTurnsTheToolTipsOnAndOff() {
		Preferences root = Preferences.userRoot();
		// The current value, saved so that finally can restore it.
		boolean tips = root.getBoolean("showToolTips", true);
		try {
			// Stored as false before PreferencesMenu is built, so building the menu turns tool
			// tips off.
			root.putBoolean("showToolTips", false);
			JMenuBar bar = new JMenuBar();
			new PreferencesMenu(bar);
			assertFalse(javax.swing.ToolTipManager.sharedInstance().isEnabled());
			item(bar.getMenu(0), "Show tool tips").doClick();
			assertTrue(javax.swing.ToolTipManager.sharedInstance().isEnabled());
		} finally {
			root.putBoolean("showToolTips", tips);
			// Leaves the shared ToolTipManager enabled for later tests, whatever the stored value.
			javax.swing.ToolTipManager.sharedInstance().setEnabled(true);
		}
	}

	@Test
	void tabCloseButtonRemovesItsTab() {
		JTabbedPane pane = new JTabbedPane();
		pane.addTab("one", new javax.swing.JPanel());
		TabComponent tab = new TabComponent(pane);
		pane.setTabComponentAt(0, tab);
		((TabCloseButton) tab.getComponent(1)).doClick();
		assertEquals(0, pane.getTabCount());
	}

	@Test
	void preferencesMenuStoresTheLayoutAndTogglesItsOption() throws Exception {
		Preferences root = Preferences.userRoot();
		// Saved with LAYOUT_MIXED as the default, to be put back in finally.
		int old = root.getInt(AppContext.LAYOUT_KEY, AppContext.LAYOUT_MIXED);
		boolean tips = root.getBoolean("showToolTips", true);
		try {
			root.putInt(AppContext.LAYOUT_KEY, AppContext.LAYOUT_MIXED);
			JMenuBar bar = new JMenuBar();
			new PreferencesMenu(bar);
			JMenu menu = bar.getMenu(0);
			assertEquals("Preferences", menu.getText());
			item(menu, "Full layout").doClick();
			assertEquals(AppContext.LAYOUT_FULL, root.getInt(AppContext.LAYOUT_KEY, -1));
			item(menu, "Show tool tips").doClick();
			// The toggle flips the stored value from what it was.
			assertEquals(!tips, root.getBoolean("showToolTips", true));
			item(menu, "System information").doClick();
			// The frame opens on the desktop that window() registered.
			assertNotNull(desktop.findFrame("System"));
		} finally {
			root.putInt(AppContext.LAYOUT_KEY, old);
			root.putBoolean("showToolTips", tips);
		}
	}

	@Test
	void compactMenuShowsTheCompactPageAndOpensTheSystemTab() {
		JMenuBar bar = new JMenuBar();
		new CompactMenu(bar);
		JMenu menu = bar.getMenu(0);
		item(menu, "Compact view").doClick();
		assertEquals(Navigator.COMPACT, navigator.getCurrent());
		// A static flag that the compact view sets.
		assertTrue(ModeManager.active);
		// The plain compact view opens no tab; only the second item adds the SystemWidget tab.
		assertEquals(0, tabs.getTabCount());
		item(menu, "Compact view with system tab").doClick();
		assertEquals(1, tabs.getTabCount());
		assertTrue(tabs.getComponentAt(0) instanceof SystemWidget);
	}

	@Test
	void viewMenuHandlerOpensOneMapWindow() {
		JMenuBar bar = new JMenuBar();
		new ViewMenuHandler(bar);
		JMenuItem map = item(bar.getMenu(0), "Map window");
		map.doClick();
		// A second click does not add another map frame.
		map.doClick();
		assertEquals(1, desktop.getAllFrames().length);
		assertTrue(desktop.findFrame("Map").getContentPane() instanceof MapWindow);
	}
}
