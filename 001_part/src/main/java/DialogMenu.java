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
	protected JMenuItem catalogItem, modeItem, choiceItem, computeItem, catalogPickItem, tablePickItem, columnItem,
			rangeItem, profileItem, chainAddItem, chainRemoveItem, shapeItem;

	public DialogMenu(JMenuBar bar) {
		try {
			bar.add(menu);
			catalogItem = addItem("New catalog...");
			catalogPickItem = addItem("Pick a catalog...");
			modeItem = addItem("Working mode...");
			profileItem = addItem("Profiles...");
			menu.addSeparator();
			tablePickItem = addItem("Pick a database table...");
			columnItem = addItem("New column...");
			computeItem = addItem("Center a column...");
			rangeItem = addItem("Display range...");
			chainAddItem = addItem("Add records to a chain...");
			chainRemoveItem = addItem("Remove records from a chain...");
			shapeItem = addItem("Survey shape...");
			choiceItem = addItem("Choose options...");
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
			AppContext2 data = AppContext2.getInstance();
			if (source == catalogItem) {
				CatalogEditDialog dialog = new CatalogEditDialog();
				dialog.showDialog();
				if (dialog.isAccepted())
					JOptionPane.showMessageDialog(null, "Catalog " + dialog.getEnteredName() + " saved, value " + dialog.getValue());
			}
			if (source == catalogPickItem) {
				new ItemPickerDialog(AppContext.getInstance().getMainFrame(), "Catalogs");
				JOptionPane.showMessageDialog(null, "Picked: " + AppContext.getInstance().selectedItem);
			}
			if (source == modeItem)
				new ModeDialog().presentDialog();
			if (source == profileItem)
				new ProfileChooserDialog();
			if (source == tablePickItem) {
				new ItemPickerDialog2(AppContext.getInstance().getMainFrame(), "Database tables", data.getDatabase());
				JOptionPane.showMessageDialog(null, "Picked: " + AppContext.getInstance().selectedItem);
			}
			if (source == columnItem)
				new NameEntryDialog().showDialog();
			if (source == computeItem)
				new ComputeDialog();
			if (source == rangeItem)
				new ParameterDialog2();
			if (source == chainAddItem || source == chainRemoveItem) {
				String chain = JOptionPane.showInputDialog(null, "Chain number:", "0");
				if (chain == null)
					return;
				if (source == chainAddItem)
					new SelectionDialog().showAdd(data.getDataSet(), Integer.parseInt(chain.trim()));
				else
					new SelectionDialog().showRemove(data.getDataSet(), Integer.parseInt(chain.trim()));
			}
			if (source == shapeItem) {
				PlotState shape = data.getPlotState();
				new ShapeEditorDialog(shape, Math.toDegrees(shape.getAngle()), shape.getMinX(), shape.getMinY());
			}
			if (source == choiceItem)
				new ChoiceDialog(true, false);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
}
