import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

// The program's main window: the menus, and a desktop that holds the screens
// (or, on the compact page, closable tabs).
public class MainFrame extends JFrame {

	static boolean toggle;

	final Desktop desktop = new Desktop();

	final JTabbedPane tabs = new JTabbedPane();

	final Navigator navigator = new Navigator();

	final ActionRouter router = new ActionRouter(desktop, tabs, navigator);

	public MainFrame() {
		super("Seismic Desktop");
		AppContext.getInstance().setMainFrame(this, desktop, navigator, router);
		// Makes sure AppContext2's instance exists before any menu is built.
		AppContext2.getInstance();
		navigator.addPage(Navigator.DESKTOP, desktop);
		navigator.addPage(Navigator.COMPACT, tabs);
		getContentPane().add(navigator, BorderLayout.CENTER);

		JMenuBar bar = new JMenuBar();
		new ToolMenu(bar);
		new EditMenu(bar);
		new ViewMenu(bar);
		bar.add(new WindowMenu(desktop));
		new PreferencesMenu(bar);
		new CompactMenu(bar);
		new ToolsMenuHandler(bar);
		new ViewMenuHandler(bar);
		new PluginMenu(bar);
		new DialogMenu(bar);
		new PageMenu(bar);
		new TaskMenu(bar);
		new FormsMenu(bar);
		new LayerMenu(bar);
		new DataMenu(bar);
		new EngineMenu(bar);
		new ScreenMenu(bar);
		setJMenuBar(bar);
		// Runs after every menu is added, so each item, including those in submenus, gets the
		// hook.
		for (int i = 0; i < bar.getMenuCount(); i++)
			pointBack(bar.getMenu(i));

		// Disposing rather than exiting lets the program's other windows stay open.
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setSize(new Dimension(1100, 750));
	}

	// each item of the menu (and of its submenus) first points the context back at this window
	// (a button calls the listener added last first), so its screen opens here
	void pointBack(JMenu menu) {
		// Recurses into submenus; separators and other non-item components get no listener.
		for (java.awt.Component c : menu.getMenuComponents())
			if (c instanceof JMenu)
				pointBack((JMenu) c);
			else if (c instanceof JMenuItem)
				((JMenuItem) c).addActionListener(e -> AppContext.getInstance().setMainFrame(this, desktop, navigator, router));
	}

	public static void main(String[] args) {
		// The window is built and shown on the Swing event thread.
		SwingUtilities.invokeLater(() -> new MainFrame().setVisible(true));
	}
}
