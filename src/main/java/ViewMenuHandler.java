/*
 * Adds a View menu with one item to the given menu bar. Choosing the item asks the application's
 * ActionRouter to open a map window widget, passing a fixed string for both name arguments and
 * true. Labels and widget names come from the static string table.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class ViewMenuHandler implements ActionListener
{
	private static final String strings[];
	protected JMenu menu = new JMenu(strings[4]);
	protected JMenuItem firstItem;
	protected JMenuItem secondItem;

	/**
	 * Failures while building the menu are only logged, leaving firstItem null so it never matches
	 * an event source.
	 */
	public ViewMenuHandler(JMenuBar menuBar)
	{
		try
		{
			menuBar.add(this.menu);
			this.firstItem = addMenuItem(this.menu, strings[3]);
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}
	}

	protected JMenuItem addMenuItem(JMenu menu, String string)
	{
		try
		{
			JMenuItem menuItem = new JMenuItem(string);

			menu.add(menuItem);
			// Every item added here shares this listener, and actionPerformed tells them apart by
			// comparing the event source.
			menuItem.addActionListener(this);
			return menuItem;
		}
		catch (Exception e)
		{
			ErrorLogger.log(e);
		}
		return null;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		try
		{
			// The router is fetched before the source checks, so a failure getting it is logged
			// even for events that match no item.
			ActionRouter router = AppContext.getInstance().getActionRouter();

			if (e.getSource() == this.firstItem)
			{
				// The call returns right after opening, so one event opens at most one widget.
				router.openWidget(MapWindow.class.getName(), strings[2], strings[2], true);
				return;
			}
			if (e.getSource() == this.secondItem)
			{
				router.openWidget(SolutionStacksWidget_Tomo3D.class.getName(), strings[1], strings[0], true);
				return;
			}
		}
		catch (Exception modes)
		{
			ErrorLogger.log(modes);
		}
	}

	// Decodes the XOR-obfuscated string table
	static
	{
		String[] encoded = {"_e>\016\006O", "_e>\016\006O* \016Y~~:\016[+y'\000V`y", "Fk#", "Fk#ABbd7\016B", "Fk#"};
		String[] decoded = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++)
		{
			// Each character is XORed with a key picked by its position modulo 5 from five fixed
			// values. The result is interned.
			char[] chars = encoded[n].toCharArray();
			for (int i = 0; i < chars.length; i++)
			{
				int key;
				switch (i % 5)
				{
					case 0:
					{
						key = 11;
						break;
					}
					case 1:
					{
						key = 10;
						break;
					}
					case 2:
					{
						key = 83;
						break;
					}
					case 3:
					{
						key = 97;
						break;
					}
					default:
					{
						key = 53;
					}
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			decoded[n] = new String(chars).intern();
		}

		strings = decoded;
	}
}
