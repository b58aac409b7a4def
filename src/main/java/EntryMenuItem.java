/*
 * Menu item that shows a plugin's name and keeps that plugin in a public field for whoever handles
 * the item's action.
 */
import javax.swing.JMenuItem;

public class EntryMenuItem extends JMenuItem
{
    public AbstractPlugin item;
    
    public EntryMenuItem(final AbstractPlugin item) {
        super();
        final boolean skip = ConfigHolder2.skipFlag != 0;
        this.setText(item.getName());
        this.item = item;
        if (skip) {
            AppContext2.skipCounter++;
        }
    }
}
