// The Pages menu: one item per data page or settings panel that nothing else in the window
// opens; each creates the real class with its owner on the program's current data (AppContext2).
import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * One object serves as the listener for every item it creates, so actionPerformed tells the items
 * apart by comparing the event source against the item fields.
 */
public class PageMenu implements ActionListener {
	protected JMenu menu = new JMenu("Pages");
	// the settings of the panels opened here, kept while the program runs
	protected final FieldDescriptor settings = new FieldDescriptor();
	/**
	 * Each field holds the item that addItem returned. actionPerformed compares them by identity,
	 * so an item built any other way would never match.
	 */
	protected JMenuItem importItem, histogramItem, recordItem, rangesItem, extremumItem, imageItem, listItem, statusItem,
			colorItem, filterItem, colorRangeItem, overlayItem, spectrogramItem, jobItem, fwiItem, eikonalItem, moveoutItem, chartItem;

	/**
	 * The menu is attached to the bar first. The order of the addItem calls is the order the items
	 * appear in the menu. If one call throws, the exception is logged, and that item and every
	 * later one stay null and never match an event source.
	 */
	public PageMenu(JMenuBar bar) {
		try {
			bar.add(menu);
			importItem = addItem("Trace header import...");
			recordItem = addItem("Trace record viewer...");
			histogramItem = addItem("Pick histogram...");
			spectrogramItem = addItem("Trace spectrogram...");
			rangesItem = addItem("Column ranges");
			listItem = addItem("Record list");
			statusItem = addItem("Data set status");
			colorItem = addItem("Colour options...");
			filterItem = addItem("Range filter...");
			colorRangeItem = addItem("Map colour range...");
			overlayItem = addItem("Table overlay...");
			jobItem = addItem("Histogram grid...");
			fwiItem = addItem("Inversion model layers...");
			eikonalItem = addItem("Eikonal 3-D model...");
			moveoutItem = addItem("Moveout grid...");
			chartItem = addItem("Chart editor...");
			extremumItem = addItem("Pick extremum...");
			imageItem = addItem("Image...");
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	/**
	 * Adds the item to the menu and registers this object as its listener, so every click ends up
	 * in actionPerformed.
	 */
	protected JMenuItem addItem(String text) {
		JMenuItem menuItem = new JMenuItem(text);
		menu.add(menuItem);
		menuItem.addActionListener(this);
		return menuItem;
	}

	/**
	 * Opens a widget through the action router by its class name, and passes the same title for
	 * both text arguments.
	 */
	protected void open(String className, String title) throws Exception {
		AppContext.getInstance().getActionRouter().openWidget(className, title, title, false);
	}

	// shows a panel in a desktop frame of the main window
	protected static void show(String title, java.awt.Component panel) {
		AppContext.getInstance().getDesktop().addFrame(title, panel);
	}

	/**
	 * When no data set is loaded, the user sees a message and null is returned. Every caller must
	 * stop on null.
	 */
	static DataSet currentData() {
		DataSet data = AppContext2.getInstance().getDataSet();
		if (data == null)
			JOptionPane.showMessageDialog(null, "No current data set: import trace headers first (Pages menu).");
		return data;
	}

	// the records of the data set as a keyed list: key = record id, alternate key = rank
	static ListData recordList(DataSet data) {
		// The list title holds the record count. Labels are numbered from 1: record index 0 with
		// label "A" reads "record 1 A", and a null label leaves just "record 1".
		ListData list = new ListData(data.size() + " records");
		for (int i = 0; i < data.size(); i++) {
			Record r = data.getRecord(i);
			list.entries.add(new ListEntry("record " + (i + 1) + (r.label == null ? "" : " " + r.label), r.id, r.rank));
		}
		return list;
	}

	// green: all records selected, yellow: some, red: none, none: no records
	static FlagType statusOf(DataSet data) {
		// Counts the records whose selected flag is set.
		int selected = 0;
		for (int i = 0; i < data.size(); i++)
			if (data.getRecord(i).selected)
				selected++;
		// The empty case is tested after the loop because the loop simply does nothing on zero
		// records. Example: 5 records with 3 selected gives YellowFlag, 5 of 5 gives GreenFlag and
		// 0 of 5 gives RedFlag.
		if (data.size() == 0)
			return FlagType.None;
		return selected == data.size() ? FlagType.GreenFlag : selected == 0 ? FlagType.RedFlag : FlagType.YellowFlag;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		try {
			// The tests below are separate ifs, not an else-if chain. Since the item fields are
			// distinct, at most one branch runs. A cancelled file or input dialog returns early.
			Object source = event.getSource();
			if (source == importItem)
				open("TraceImportWidget", "Trace header import");
			if (source == histogramItem)
				open("PickHistogramWidget", "Pick histogram");
			if (source == rangesItem)
				show("Column ranges", new WidthTablePanel());
			if (source == extremumItem) {
				JPanel panel = new JPanel();
				panel.add(new JLabel("Extremum:"));
				panel.add(new UnitComboBox());
				show("Pick extremum", panel);
			}
			if (source == imageItem) {
				// A null path means the chooser was cancelled, so nothing is opened.
				String path = FileDialogs.chooseOpenFile("png", "jpg", "gif");
				if (path == null)
					return;
				ImagePanel image = new ImagePanel();
				image.setPreferredSize(new java.awt.Dimension(640, 480));
				image.loadImage(path);
				show(new java.io.File(path).getName(), image);
			}
			if (source == colorRangeItem)
				show("Map colour range", new ColorRangePanel(MapWindow.open().view.getModel()));
			if (source == overlayItem)
				openTableOverlay();
			if (source == spectrogramItem) {
				String path = FileDialogs.chooseOpenFile("sgy", "segy");
				if (path == null)
					return;
				// A null answer means the input dialog was cancelled.
				String trace = JOptionPane.showInputDialog(null, "Trace number:", "1");
				if (trace == null)
					return;
				// The user types a 1-based trace number and spectrogramOf gets it 0-based, so "1"
				// becomes 0. Text that is not a number throws NumberFormatException, which the
				// outer catch logs.
				show(new java.io.File(path).getName() + " trace " + trace, spectrogramOf(path, Integer.parseInt(trace.trim()) - 1));
			}
			if (source == jobItem)
				openHistogramGrid();
			if (source == fwiItem) {
				// The layer panel works on the map window returned by MapWindow.open().
				LayerSourcePanel layers = new LayerSourcePanel(MapWindow.open(), true);
				layers.setPreferredSize(new java.awt.Dimension(600, 500));
				show("Inversion model", layers);
			}
			if (source == eikonalItem)
				open("TomoEikonal3DWidget", "Eikonal 3-D model");
			if (source == moveoutItem) {
				// The moveout panel starts from a new Calibration in Velocity mode.
				VelocityPanel velocity = new VelocityPanel(new Calibration(), VelocityMode.Velocity);
				velocity.setPreferredSize(new java.awt.Dimension(600, 500));
				show("Moveout grid", velocity);
			}
			if (source == chartItem)
				open("ChartEditor", "Chart editor");
			if (source == recordItem) {
				String path = FileDialogs.chooseOpenFile("sgy", "segy");
				if (path == null)
					return;
				Candidate candidate = new Candidate();
				DataViewPanel viewer = new DataViewPanel(candidate);
				// The viewer is shown before the file is opened. A file that fails to open leaves
				// the viewer in place and brings up a message.
				show(new java.io.File(path).getName(), viewer);
				if (!candidate.open(path))
					JOptionPane.showMessageDialog(null, path + " is not a SEG-Y file.");
			}
			// Only these four items need the current data set, so only they can trigger the
			// no-data message. For every other source data is null and the method returns here.
			DataSet data = source == listItem || source == statusItem || source == colorItem || source == filterItem
					? currentData() : null;
			if (data == null)
				return;
			if (source == listItem)
				openRecordList(data);
			if (source == statusItem) {
				FlagLabel flag = new FlagLabel();
				flag.setFlag(statusOf(data));
				flag.setText(data.size() + " records");
				show("Data set status", flag);
			}
			if (source == colorItem)
				openColorOptions(data);
			if (source == filterItem)
				openRangeFilter(data);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	// a table of the database as points on the map: Apply adds the overlay the panel builds
	protected void openTableOverlay() {
		// The selection panel builds the overlay description. Each Apply press builds a fresh
		// result and adds a new layer, so pressing Apply repeatedly stacks layers.
		SelectionPanel2 selection = new SelectionPanel2();
		JButton apply = new JButton("Apply");
		JLabel status = new JLabel(" ");
		apply.addActionListener(e -> {
			try {
				ResultRecord result = selection.buildResult();
				// A null result means no overlay is chosen. The status says so and the map is left
				// alone.
				if (result == null) {
					status.setText("The overlay is off");
					return;
				}
				MapWindow map = MapWindow.open();
				PointLayer layer = overlayLayer(result);
				map.addLayer(layer);
				// The status reports how many rows became points, which can be fewer than the
				// table's rows.
				status.setText(layer.size() + " points of " + result.getDataTable().getName());
			} catch (Exception ex) {
				ErrorLogger.log(ex);
			}
		});
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(selection, BorderLayout.CENTER);
		JPanel south = new JPanel();
		south.add(apply);
		south.add(status);
		panel.add(south, BorderLayout.SOUTH);
		show("Table overlay", panel);
	}

	// the overlay's rows as points: x from the start column, y from the end column, the row as value
	static PointLayer overlayLayer(ResultRecord result) {
		// Both columns are found by name from the result's start and end fields.
		DataTable table = result.getDataTable();
		int x = table.getColumnIndex(result.getStart()), y = table.getColumnIndex(result.getEnd());
		PointLayer layer = new PointLayer();
		for (int r = 0; r < table.getRowCount(); r++) {
			// A row missing either coordinate is skipped. Example: in a 5-row table where row 2
			// has no y value, the layer gets 4 points.
			if (!table.hasValue(r, x) || !table.hasValue(r, y))
				continue;
			Item2 item = new Item2();
			item.worldX = table.getDouble(r, x);
			item.worldY = table.getDouble(r, y);
			// The row number is stored as the point's value at position 0, which ties each point
			// back to its table row.
			item.addPoint(0, r);
			layer.points.add(item);
		}
		return layer;
	}

	// the spectrogram of one trace of a SEG-Y file
	static SpectrogramPanel spectrogramOf(String path, int trace) throws Exception {
		// The file is opened first. A file that is not SEG-Y raises IllegalArgumentException,
		// which actionPerformed logs.
		Candidate candidate = new Candidate();
		if (!candidate.open(path))
			throw new IllegalArgumentException(path + " is not a SEG-Y file");
		DataSet data = new DataSet();
		// The trace index is clamped to [0, recordCount - 1] before the single-trace read. With 5
		// records, 10 becomes 4 and -1 becomes 0.
		candidate.read(data, new int[] { Math.max(0, Math.min(trace, candidate.getRecordCount() - 1)) }, 1, false, true);
		SpectrogramPanel panel = new SpectrogramPanel();
		panel.setPreferredSize(new java.awt.Dimension(700, 600));
		panel.setSource(data);
		return panel;
	}

	// the histogram-grid job on the project's table; each result grid is shown on the map
	protected void openHistogramGrid() {
		JobSettingsPanel job = new JobSettingsPanel();
		// The listener fires on each notification from the job panel. A null result adds nothing,
		// and each non-null grid becomes a new map layer.
		job.getNotifier().addListener((source, arg) -> {
			try {
				Calculator grid = job.getResult();
				if (grid != null)
					MapWindow.open().addLayer(DisplayModel.gridLayer(grid));
			} catch (Exception ex) {
				ErrorLogger.log(ex);
			}
		});
		show("Histogram grid", job);
	}

	// the record list with a key field: Enter selects the record of that id (or rank)
	protected void openRecordList(DataSet data) {
		ItemListPanel list = new ItemListPanel();
		// The list is built once when the page opens, so later changes to the data set do not
		// appear in it.
		list.showData(recordList(data), false);
		JPanel panel = new JPanel(new BorderLayout());
		JTextField keyField = new JTextField(6);
		JPanel find = new JPanel();
		find.add(new JLabel("Id or rank:"));
		find.add(keyField);
		keyField.addActionListener(e -> {
			// Text that cannot be parsed gives the default 0. Any int value is accepted.
			int key = FieldParser.parseInt(keyField, 0, Integer.MIN_VALUE, Integer.MAX_VALUE);
			// The key is tried first as a record id and then as a rank. Example: typing 7 selects
			// the record with id 7, or the record of rank 7 when no id matches.
			list.selectByKey(key);
			if (list.getSelectedIndex() < 0)
				list.selectByKeyAlt(key);
		});
		panel.add(list, BorderLayout.CENTER);
		panel.add(find, BorderLayout.SOUTH);
		show("Record list", panel);
	}

	// colour options kept in the data set's settings; Apply sets them on the data set
	protected void openColorOptions(DataSet data) {
		ColorOptionsPanel options = new ColorOptionsPanel("Colour");
		// settings belongs to this menu rather than to the panel, so values saved here are loaded
		// again the next time the page opens.
		options.loadSettings(settings);
		JButton apply = new JButton("Apply");
		apply.addActionListener(e -> {
			// The panel's values are saved before they are applied, so the stored settings always
			// match what was last applied.
			options.saveSettings();
			options.applyTo(data);
		});
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(options, BorderLayout.CENTER);
		panel.add(apply, BorderLayout.SOUTH);
		show("Colour options", panel);
	}

	// a range criterion on a column of the data set; Apply unselects the records outside it
	protected void openRangeFilter(DataSet data) {
		RecordSchema schema = data.getSchema();
		ArrayList<String> names = new ArrayList<String>();
		for (int c = 0; c < schema.getColumnCount(); c++)
			names.add(schema.getName(c));
		// The choices are the schema's column names with the first one preselected. An empty
		// schema preselects nothing. A null answer means the dialog was cancelled.
		Object column = JOptionPane.showInputDialog(null, "Column:", "Range filter", JOptionPane.QUESTION_MESSAGE, null,
				names.toArray(), names.isEmpty() ? null : names.get(0));
		if (column == null)
			return;
		// The dialog returns one of the offered names, so its index in the list is its column
		// number in the schema.
		int c = names.indexOf(column);
		// The chosen column's group and name are written under the "filter" child before the
		// criteria panel is built on the same settings and keys.
		FieldDescriptor node = settings.getChild("filter");
		node.put("source", schema.getGroup(c));
		node.put("field", schema.getName(c));
		JLabel status = new JLabel(" ");
		RangeCriteriaPanel criteria = new RangeCriteriaPanel(column.toString(), c, settings, null, "filter", "status",
				"source", "field", "integer", "min", "max", "inverse");
		JButton apply = new JButton("Apply");
		apply.addActionListener(e -> {
			criteria.applyRangeFilter(data);
			// After the filter runs, the selected records are counted again so the status shows
			// the result. Example: "12 of 40 records selected".
			int selected = 0;
			for (int i = 0; i < data.size(); i++)
				if (data.getRecord(i).selected)
					selected++;
			status.setText(selected + " of " + data.size() + " records selected");
		});
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(criteria, BorderLayout.CENTER);
		JPanel south = new JPanel();
		south.add(apply);
		south.add(status);
		panel.add(south, BorderLayout.SOUTH);
		show("Range filter", panel);
	}
}
