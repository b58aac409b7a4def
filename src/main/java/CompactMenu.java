/*
 * Adds one menu with two items to a given menu bar and reacts to them. Both items show a navigator
 * view, update the app context and set ModeManager.active; the second item then also calls
 * ModeManager's open.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class CompactMenu implements ActionListener {

	public CompactMenu(JMenuBar menuBar) {
		try {

			// add menu
			menuBar.add(menu);

			// ----------------------------------------------------------------

			// create items
			firstItem = createItem(menu, strings[2]);
			secondItem = createItem(menu, strings[0]);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	// ------------------------------------------------------------------------

	protected JMenuItem createItem(JMenu menu, String text) {
		try {
			JMenuItem item = new JMenuItem(text);
			menu.add(item);
			item.addActionListener(this);

			return item;
		} catch (Exception e) {
			ErrorLogger.log(e);
			return null;
		}
	}

	// ------------------------------------------------------------------------

	@Override
	public void actionPerformed(ActionEvent event) {
		try {
			AppContext.getInstance().getActionRouter();

			try {

				if (event.getSource() == firstItem || event.getSource() == secondItem) {
					AppContext.getInstance().getNavigator().show(strings[3], true);
					AppContext.getInstance().update();

					ModeManager.getInstance();
					ModeManager.active = true;
				}
			} catch (Exception e) {
				throw e;
			}

			// Runs after the shared steps above, so the mode is already marked active when it is
			// opened.
			if (event.getSource() == secondItem) {
				ModeManager.getInstance().open();
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	/**
	 * Initialized before the constructor body runs, so the constructor can add it to the bar; the
	 * static string table is filled at class initialization, before any instance exists.
	 */
	protected JMenu menu = new JMenu(strings[1]);

	protected JMenuItem firstItem;

	protected JMenuItem secondItem;

	private static final String[] strings;

	// XOR-decoded string table
	static {
		String[] encoded = { "~{Ni7^`\003o?Xc\003n?I|\003j/N`FtvIuA", "~{Ni7^`", "~{Ni7^`\003o?Xc", "^{Ni7^`" };
		String[] sa = new String[encoded.length];
		for (int j = 0; j < encoded.length; j++)
			sa[j] = decode(encoded[j]);
		strings = sa;
	}

	private static String decode(String encoded) {
		char[] ac = encoded.toCharArray();
		int i = 0;
		do {
			int key;
			switch (i % 5) {
			case 0:
				key = 61;
				break;
			case 1:
				key = 20;
				break;
			case 2:
				key = 35;
				break;
			case 3:
				key = 25;
				break;
			default:
				key = 86;
				break;
			}
			ac[i] = (char) (ac[i] ^ key);
			i++;
		} while (i < ac.length);
		return new String(ac).intern();
	}
}
