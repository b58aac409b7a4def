/*
 * Adds a menu with one item to the given menu bar. Choosing that item asks the application context
 * to open the main frame class with the argument 256. Menu labels come from the static string
 * table.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class ToolsMenuHandler implements ActionListener
{
	private static final String strings[];
	/**
	 * The static block fills strings during class initialization, before any instance field
	 * initializer runs, so these labels never see a null table.
	 */
	protected JMenu menu = new JMenu(strings[2]);
	protected JMenuItem item;
	protected JMenu subMenu = new JMenu(strings[0]);

	public ToolsMenuHandler(JMenuBar menuBar)
	{
		try
		{
			menuBar.add(this.menu);
			// If adding the menu fails, the error is only logged and item stays null, so no event
			// source will match it in actionPerformed.
			this.item = addMenuItem(this.menu, strings[1]);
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
			// Registering this handler means every item made here reports to the same
			// actionPerformed, which tells them apart by event source.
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
			if (e.getSource() == this.item)
			{
				AppContext.getInstance().open(MainFrame.class.getName(), 256);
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
		String[] encoded = {"y$9\036", "z.<[3U\"%[)]%/\024)", "`$$\027-"};
		String[] decoded = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++)
		{
			// Each character is XORed with one of five keys, picked by its position modulo 5, so
			// positions 0 and 5 share a key. Results are interned.
			char[] chars = encoded[n].toCharArray();
			for (int i = 0; i < chars.length; i++)
			{
				int key;
				switch (i % 5)
				{
					case 0:
					{
						key = 52;
						break;
					}
					case 1:
					{
						key = 75;
						break;
					}
					case 2:
					{
						key = 75;
						break;
					}
					case 3:
					{
						key = 123;
						break;
					}
					default:
					{
						key = 94;
					}
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			decoded[n] = new String(chars).intern();
		}

		strings = decoded;
	}
}
