import java.awt.CardLayout;
import java.awt.Component;
import java.util.ArrayList;

import javax.swing.JPanel;

// The main window's page switcher: named pages, one shown at a time.
public class Navigator extends JPanel {

	public static final String DESKTOP = "desktop";

	public static final String COMPACT = "compact";

	private final CardLayout cards = new CardLayout();

	private final ArrayList<String> pages = new ArrayList<String>();

	private String current;

	public Navigator() {
		setLayout(cards);
	}

	public void addPage(String name, Component page) {
		add(page, name);
		pages.add(name);
		// The first page added becomes current, matching the card CardLayout shows first.
		if (current == null)
			current = name;
	}

	// shows the page; with select, the window is brought to the front too
	public void show(String name, boolean select) {
		// Unknown names throw here instead of being silently ignored by CardLayout.
		if (!pages.contains(name))
			throw new IllegalArgumentException("no page " + name);
		cards.show(this, name);
		current = name;
		// The window is raised only when the panel sits inside a Window. Otherwise the page just
		// switches.
		if (select && getTopLevelAncestor() instanceof java.awt.Window)
			((java.awt.Window) getTopLevelAncestor()).toFront();
	}

	public String getCurrent() {
		return current;
	}
}
