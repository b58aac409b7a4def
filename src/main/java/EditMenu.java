/*
 * Adds one menu with a single item to a menu bar and opens an EditMenuDialog when that item is
 * chosen. The constructor attaches the menu and registers this object as the item's action
 * listener through addItem. Every click therefore comes back to actionPerformed, which ignores any
 * source but that item.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class EditMenu implements ActionListener {
    protected JMenu menu = new JMenu(labels[1]);
    protected JMenuItem item;
    protected JMenu submenu = new JMenu(labels[2]);
    /**
     * Menu texts kept encoded and restored at class load. Index 1 names the menu, 2 the submenu, 0
     * the item, and 3 is the message reportError logs.
     */
    private static final String[] labels = { decode(" pMdz\017a[(v\011;\024j"), decode("+qS0"), decode("#zH!"), decode(":}_dz\017a[(v\0115_ p\032zHdz\001`V 9\000zNd{\0135U4|\000p^") };

    // Restores a string that is stored in scrambled form.
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 110;
                    break;
                case 1:
                    key = 21;
                    break;
                case 2:
                    key = 58;
                    break;
                case 3:
                    key = 68;
                    break;
                default:
                    key = 25;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public EditMenu(JMenuBar bar) {
        super();
        try {
            bar.add(this.menu);
            this.item = this.addItem(this.menu, labels[0]);
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
            return;
        }
    }

    /**
     * Creates an item, appends it to the given menu and listens to it. A failure is logged and
     * gives null.
     */
    protected JMenuItem addItem(JMenu menu, String text) {
        try {
            JMenuItem menuItem = new JMenuItem(text);
            menu.add(menuItem);
            menuItem.addActionListener(this);
            return menuItem;
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
            return null;
        }
    }

    protected void reportError() throws Exception {
        try {
            // The exception is caught right here, so the call only logs it and returns normally
            // despite its throws clause.
            throw new Exception(labels[3]);
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
            return;
        }
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        try {
            if (event.getSource() != this.item) {
                return;
            }
            new EditMenuDialog();
            return;
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
            return;
        }
    }
}
