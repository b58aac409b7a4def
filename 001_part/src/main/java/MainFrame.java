import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JFrame;
import javax.swing.JMenuBar;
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

		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setSize(new Dimension(1100, 750));
	}

	public static void main(String[] args) {
		SwingUtilities.invokeLater(() -> new MainFrame().setVisible(true));
	}
}
