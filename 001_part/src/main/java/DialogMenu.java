// The Dialogs menu: one item per dialog that nothing else in the window opens; each item
// creates the dialog on the program's current data (AppContext2) and runs it.
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

public class DialogMenu implements ActionListener {
	protected JMenu menu = new JMenu("Dialogs");
	protected JMenuItem catalogItem;
	protected JMenuItem modeItem;

	public DialogMenu(JMenuBar bar) {
		try {
			bar.add(menu);
			catalogItem = addItem("New catalog...");
			modeItem = addItem("Working mode...");
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	protected JMenuItem addItem(String text) {
		JMenuItem menuItem = new JMenuItem(text);
		menu.add(menuItem);
		menuItem.addActionListener(this);
		return menuItem;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		try {
			Object source = event.getSource();
			if (source == catalogItem) {
				CatalogEditDialog dialog = new CatalogEditDialog();
				dialog.showDialog();
				if (dialog.isAccepted())
					JOptionPane.showMessageDialog(null, "Catalog " + dialog.getEnteredName() + " saved, value " + dialog.getValue());
			}
			if (source == modeItem)
				new ModeDialog().presentDialog();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
}
