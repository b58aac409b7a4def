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
			rangeItem, profileItem, chainAddItem, chainRemoveItem, shapeItem, fillItem, reportItem, imputePrimaryItem,
			imputeSecondaryItem, interpolatePrimaryItem, interpolateSecondaryItem, mapSourceItem, mapReceiverItem,
			mapImportItem, attributeBothItem, attributeTableItem, exportConfigItem, tankLevelItem, layeredModelItem,
			eikonalLinearItem, eikonalPicksItem, fwiModelItem;

	public DialogMenu(JMenuBar bar) {
		// Items show in the order they are added here. If an exception occurs, it is logged, and
		// the menu keeps whatever items were added before it.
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
			fillItem = addItem("Fill a column...");
			reportItem = addItem("Report layout and export...");
			menu.addSeparator();
			imputePrimaryItem = addItem("Impute a column of the primary table...");
			imputeSecondaryItem = addItem("Impute a column of the secondary table...");
			interpolatePrimaryItem = addItem("Interpolate a column of the primary table...");
			interpolateSecondaryItem = addItem("Interpolate a column of the secondary table...");
			mapSourceItem = addItem("Copy a column into the source table...");
			mapReceiverItem = addItem("Copy a column into the receiver table...");
			mapImportItem = addItem("Copy a column into an imported table...");
			attributeBothItem = addItem("Add an attribute to sources and receivers...");
			attributeTableItem = addItem("Add an attribute to the current table...");
			exportConfigItem = addItem("Export with a configuration file...");
			tankLevelItem = addItem("Tank levels...");
			menu.addSeparator();
			layeredModelItem = addItem("New layered model...");
			eikonalLinearItem = addItem("New eikonal 3D model (velocity trend)...");
			eikonalPicksItem = addItem("New eikonal 3D model (picks)...");
			fwiModelItem = addItem("New FWI 3D model...");

			choiceItem = addItem("Choose options...");
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	protected JMenuItem addItem(String text) {
		JMenuItem menuItem = new JMenuItem(text);
		menu.add(menuItem);
		// Every item shares this listener, so actionPerformed tells items apart by comparing the
		// event source with these fields by identity.
		menuItem.addActionListener(this);
		return menuItem;
	}

	// creates a dialog by its class name: some of these dialogs come into the build later than this menu
	protected Object create(String className, Object... args) throws Exception {
		// Only the parameter count picks the constructor. newInstance checks the argument types
		// and throws when they do not fit. For example, create("ImputeDialog", "primary") takes a
		// one-parameter constructor.
		for (java.lang.reflect.Constructor<?> c : Class.forName(className).getConstructors())
			if (c.getParameterCount() == args.length)
				return c.newInstance(args);
		// Thrown when no public constructor has as many parameters as args holds.
		throw new NoSuchMethodException(className);
	}

	protected void call(Object target, String method) throws Exception {
		// Looks up a public method by name with no parameters and invokes it, for example "open"
		// on an ImputeDialog.
		target.getClass().getMethod(method).invoke(target);
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		// The tests are separate ifs, not else-if. Any exception thrown by a dialog ends up at the
		// catch below, where it is logged and not passed on.
		try {
			Object source = event.getSource();
			// Fetched for every event, including items that do not use it.
			AppContext2 data = AppContext2.getInstance();
			if (source == catalogItem) {
				CatalogEditDialog dialog = new CatalogEditDialog();
				dialog.showDialog();
				if (dialog.isAccepted())
					JOptionPane.showMessageDialog(null, "Catalog " + dialog.getEnteredName() + " saved, value " + dialog.getValue());
			}
			if (source == catalogPickItem) {
				new ItemPickerDialog(AppContext.getInstance().getMainFrame(), "Catalogs");
				// The picked item is read from AppContext's selectedItem once the picker's
				// constructor has returned.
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
				// "0" is offered as the initial text. Cancel gives null and ends the handling, and
				// a non-numeric entry makes parseInt throw, which is logged.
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
				// The stored angle is converted with toDegrees before it is handed to the dialog,
				// along with the shape's minimum X and Y.
				new ShapeEditorDialog(shape, Math.toDegrees(shape.getAngle()), shape.getMinX(), shape.getMinY());
			}
			if (source == choiceItem)
				new ChoiceDialog(true, false);
			if (source == fillItem)
				new FillDialog().showDialog();
			if (source == reportItem)
				new RecordEditorDialog().open();
			if (source == imputePrimaryItem || source == imputeSecondaryItem)
				call(create("ImputeDialog", source == imputePrimaryItem ? "primary" : "secondary"), "open");
			if (source == interpolatePrimaryItem || source == interpolateSecondaryItem)
				call(create("InterpolationDialog", source == interpolatePrimaryItem ? "primary" : "secondary"), "open");
			if (source == mapSourceItem || source == mapReceiverItem)
				create("ColumnMappingDialog", Parameters.Geometry, source == mapSourceItem ? "source" : "receiver");
			if (source == mapImportItem) {
				// The current source is offered as the initial name. Cancelling creates nothing.
				String table = JOptionPane.showInputDialog(null, "Imported table:", data.getCurrentSource());
				if (table != null)
					create("ColumnMappingDialog", Parameters.Import, table);
			}
			if (source == attributeBothItem)
				create("ValueInputDialog", "source", AppContext.getInstance().getMainFrame(), "New attribute",
						data.getDatabase(), data.getPrimaryTable(), data.getSecondaryTable());
			if (source == attributeTableItem)
				create("ValueInputDialog", data.getCurrentSource(), AppContext.getInstance().getMainFrame(),
						"New attribute", data.getDatabase(), data.getTable(), null);
			if (source == exportConfigItem)
				new ExportDialog3().showDialog();
			if (source == tankLevelItem)
				new ValueEntryDialog();
			if (source == layeredModelItem)
				new ModelSetupDialog(Flags3.Layered, InteractionMode.Linear).showDialog();
			if (source == eikonalLinearItem || source == eikonalPicksItem)
				new ModelSetupDialog(Flags3.Eikonal3D,
						source == eikonalLinearItem ? InteractionMode.Linear : InteractionMode.InteractivePicks).showDialog();
			if (source == fwiModelItem)
				new ModelSetupDialog(Flags3.FWI3D, InteractionMode.Linear).showDialog();

		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
}
