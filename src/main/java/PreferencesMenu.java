/*
 * Builds a preferences menu whose items depend on the app context's layout, and acts on them. Two
 * items store a layout choice in the user root Preferences node, two call expand or collapse on
 * the action router, and one opens a SystemWidget. A check-box item mirrors a stored boolean
 * preference, defaulting to true, that switches Swing tooltips on or off for the whole
 * application.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.prefs.Preferences;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.ToolTipManager;

public class PreferencesMenu implements ActionListener {

	protected JMenu menu = new JMenu(strings[8]);

	protected JMenuItem firstItem, secondItem;

	protected JMenuItem thirdItem, fourthItem;

	protected JMenuItem fifthItem;

	protected JCheckBoxMenuItem toggleItem = new JCheckBoxMenuItem(strings[4]);

	// ------------------------------------------------------------------------

	public PreferencesMenu(JMenuBar menuBar) {
		try {
			// Layout decides the items: full gives fourth, third, fifth and second; mixed gives
			// fifth, first and second; simple gives fifth and first; any other value gives only
			// fifth. Items not created stay null.
			int layout = AppContext.getInstance().getLayout();

			// add menu
			menuBar.add(menu);

			if (layout == AppContext.LAYOUT_FULL) {
				fourthItem = createItem(menu, strings[7]);
				thirdItem = createItem(menu, strings[10]);
				menu.addSeparator();
			}

			fifthItem = createItem(menu, strings[5]);
			menu.addSeparator();
			if (layout == AppContext.LAYOUT_FULL) {
				secondItem = createItem(menu, strings[9]);
			}

			if (layout == AppContext.LAYOUT_MIXED) {
				firstItem = createItem(menu, strings[6]);
				secondItem = createItem(menu, strings[3]);
			}

			if (layout == AppContext.LAYOUT_SIMPLE) {
				firstItem = createItem(menu, strings[6]);
			}

			// read toggle state preference
			try {
				Preferences prefs = Preferences.userRoot();
				// A missing key reads as true, so tooltips start enabled; a failure in this block
				// is printed and leaves out the check-box item while the rest of the menu stays.
				final boolean state = prefs.getBoolean(strings[0], true);

				menu.addSeparator();

				// toggle item
				toggleItem.addActionListener(this);
				menu.add(toggleItem);

				toggleItem.setState(state);
				ToolTipManager.sharedInstance().setEnabled(state);
			} catch (Exception e) {
				e.printStackTrace();
			}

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
			if (event.getSource() != toggleItem) {

				ActionRouter router = AppContext.getInstance().getActionRouter();

				// get preferences
				Preferences prefs = Preferences.userRoot();

				// store layout preference
				try {
					// firstItem stores LAYOUT_FULL and secondItem LAYOUT_SIMPLE under the same
					// key; here the value is only written, not applied.
					if (event.getSource() == firstItem)
						prefs.putInt(strings[2], AppContext.LAYOUT_FULL);
				} catch (Exception e) {
					throw e;
				}

				try {
					if (event.getSource() == secondItem)
						prefs.putInt(strings[2], AppContext.LAYOUT_SIMPLE);
				} catch (Exception e) {
					throw e;
				}

				// sync preferences
				prefs.sync();
				prefs.flush();

				if (event.getSource() == fourthItem) {
					router.expand();
				} else if (event.getSource() == thirdItem) {
					router.collapse();
				} else if (event.getSource() == fifthItem) {
					router.openWidget(SystemWidget.class.getName(), strings[1],
							strings[1],
							false);

				}
			} else {
				// get preferences
				Preferences prefs = Preferences.userRoot();

				// get preference
				final boolean state = prefs.getBoolean(strings[0], true);

				// toggle state
				prefs.putBoolean(strings[0], !state);

				// store
				prefs.sync();
				toggleItem.setState(!state);
				ToolTipManager.sharedInstance().setEnabled(!state);
			}

		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	private static final String[] strings;

	// XOR-decoded string table
	static {
		String[] encoded = { "\020\002c\002!\014\005`!\034\023\031", "0\023\u007f\001\020\016", "\017\013u\032\000\027", "0\003a\005\031\006J`\024\014\014\037x", "0\002c\002U\027\005c\031U\027\003|\006", "0\023\u007f\001\020\016Je\033\023\014\030a\024\001\012\005b", "%\037`\031U\017\013u\032\000\027", ".\013t\034\030\012\020iU\006\000\030i\020\033", "3\030i\023\020\021\017b\026\020\020", "0\003a\005\031\006J`\024\014\014\037x", "1\017\u007f\001\032\021\017,\006\026\021\017i\033" };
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
				key = 99;
				break;
			case 1:
				key = 106;
				break;
			case 2:
				key = 12;
				break;
			case 3:
				key = 117;
				break;
			default:
				key = 117;
				break;
			}
			ac[i] = (char) (ac[i] ^ key);
			i++;
		} while (i < ac.length);
		return new String(ac).intern();
	}
}
