import java.awt.Component;
import java.beans.PropertyVetoException;

import javax.swing.JInternalFrame;
import javax.swing.JTabbedPane;

// Opens the program's screens by class name: in a desktop frame, or as a closable
// tab when the compact page is shown.
public class ActionRouter {

	protected final Desktop desktop;

	protected final JTabbedPane tabs;

	protected final Navigator navigator;

	public ActionRouter(Desktop desktop, JTabbedPane tabs, Navigator navigator) {
		this.desktop = desktop;
		this.tabs = tabs;
		this.navigator = navigator;
	}

	// opens (or brings forward) the screen `id`: a new instance of className titled `title`;
	// with single, a screen already open under that id is reused
	public Component openWidget(String className, String title, String id, boolean single) throws Exception {
		// On the compact page a screen is a tab keyed by id. Otherwise it is a desktop frame keyed
		// by title.
		if (Navigator.COMPACT.equals(navigator.getCurrent())) {
			int i = tabs.indexOfTab(id);
			if (single && i >= 0) {
				tabs.setSelectedIndex(i);
				return tabs.getComponentAt(i);
			}
			Component c = create(className);
			tabs.addTab(id, c);
			// The new tab is the last one, so its index is getTabCount() - 1.
			tabs.setTabComponentAt(tabs.getTabCount() - 1, new TabComponent(tabs));
			tabs.setSelectedComponent(c);
			return c;
		}
		// Without single, a new frame is always made, even if one with this title is open.
		JInternalFrame frame = single ? desktop.findFrame(title) : null;
		if (frame != null) {
			frame.moveToFront();
			frame.setSelected(true);
			// A reused frame returns its content pane.
			return frame.getContentPane();
		}
		Component c = create(className);
		desktop.addFrame(title, c);
		return c;
	}

	protected Component create(String className) throws Exception {
		// className must name a Component subclass with an accessible no-argument constructor.
		// Otherwise the reflection or the cast throws.
		return (Component) Class.forName(className).getDeclaredConstructor().newInstance();
	}

	// maximizes the selected screen
	public void expand() throws PropertyVetoException {
		JInternalFrame f = desktop.getSelectedFrame();
		// Does nothing when no frame is selected. setMaximum throws PropertyVetoException if a
		// listener vetoes the change.
		if (f != null)
			f.setMaximum(true);
	}

	// gives the selected screen back its size
	public void collapse() throws PropertyVetoException {
		JInternalFrame f = desktop.getSelectedFrame();
		if (f != null)
			f.setMaximum(false);
	}
}
