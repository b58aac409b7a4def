/*
 * Adds one menu to a menu bar, holding a single item followed by a separator, and opens a
 * ViewMenuDialog when that item is chosen. addItem registers this object as the item's listener,
 * so clicks arrive in actionPerformed.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class ViewMenu implements ActionListener {
    protected JMenu menu = new JMenu(labels[1]);
    protected JMenuItem item;
    /**
     * Encoded texts restored at class load. Index 1 names the menu and index 0 the item.
     */
    private static final String[] labels = { decode("(8\0150\024Ky"), decode("3>\014\"") };

    // Restores a string that is stored in scrambled form.
    private static String decode(String text) {
        // Each character is XORed with a key chosen by its position modulo 5, and the result is
        // interned.
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 101;
                    break;
                case 1:
                    key = 87;
                    break;
                case 2:
                    key = 105;
                    break;
                case 3:
                    key = 85;
                    break;
                default:
                    key = 58;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public ViewMenu(JMenuBar bar) {
        super();
        try {
            bar.add(this.menu);
            this.item = this.addItem(this.menu, labels[0]);
            this.menu.addSeparator();
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
            return;
        }
    }

    protected JMenuItem addItem(JMenu menu, String text) {
        try {
            JMenuItem menuItem = new JMenuItem(text);
            menu.add(menuItem);
            menuItem.addActionListener(this);
            return menuItem;
        }
        catch (Exception ex) {
            // A failure is logged and gives null, which leaves the item field null.
            ErrorLogger.log(ex);
            return null;
        }
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        try {
            // prepareForAction runs on every event before the source is checked, even when the
            // event is not from the item.
            AppContext.getInstance().prepareForAction();
            if (event.getSource() != this.item) {
                return;
            }
            new ViewMenuDialog();
            return;
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
            return;
        }
    }
}
