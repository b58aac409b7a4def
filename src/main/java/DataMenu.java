/*
 * Builds a "Data" menu in the given menu bar and handles every click on it in one listener. Each
 * item is registered with this object, and actionPerformed picks the branch by comparing the event
 * source with the item fields. Most branches ask for a path through choose, work on the shared
 * AppContext2 instance, and report through a message dialog; a cancelled dialog ends the branch
 * without a message. Any exception from a branch is logged and shown as a "Failed:" message. The
 * branches that write the current data set out share one check that it has at least one record,
 * and its first record's series supplies the length, spacing and origin they use.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

// The "Data" menu: brings the program's data in (a project folder, a data file, a second table,
// a database) into AppContext2, and runs the data jobs on it (grid values, tile records, block loading).
public class DataMenu implements ActionListener {

	/**
	 * Created with the object and added to the menu bar by the constructor; createItem appends to
	 * it, so the menu shows the items in the order of the createItem calls.
	 */
	protected JMenu menu = new JMenu("Data");

	/**
	 * Matched by identity against the event source in actionPerformed, so each field must hold the
	 * item createItem returned for it.
	 */
	protected JMenuItem projectItem, fileItem, secondaryItem, databaseItem, scratchItem, gridValuesItem, tilesItem,
			blocksItem, saveTracesItem, readTracesItem, gatherItem, openGatherItem, paramsItem, cacheItem, saveTrackItem,
			openTrackItem, importItem, saveRecordsItem, openRecordsItem, headerItem, chainItem;

	/**
	 * The menu goes into the bar first, then the items in display order; the separator splits the
	 * items that bring data in from the jobs that work on it.
	 */
	public DataMenu(JMenuBar menuBar) {
		menuBar.add(menu);
		projectItem = createItem("Open project folder...");
		fileItem = createItem("Open data file...");
		secondaryItem = createItem("Open secondary table...");
		databaseItem = createItem("Open database...");
		scratchItem = createItem("New scratch database");
		importItem = createItem("Import a table into the database...");
		menu.addSeparator();
		gridValuesItem = createItem("Load grid values into primary table...");
		tilesItem = createItem("Read tile records...");
		blocksItem = createItem("Load data table in blocks");
		saveTracesItem = createItem("Save data set traces...");
		readTracesItem = createItem("Read data set traces...");
		gatherItem = createItem("Create gather line from data set...");
		openGatherItem = createItem("Open gather line...");
		paramsItem = createItem("Model parameters of data set");
		cacheItem = createItem("Open series cache row...");
		saveTrackItem = createItem("Save data set as a track record...");
		openTrackItem = createItem("Open track record...");
		saveRecordsItem = createItem("Save data set as versioned records...");
		openRecordsItem = createItem("Open versioned records...");
		headerItem = createItem("Save data set columns as header records...");
		chainItem = createItem("Chain of the primary points...");
	}

	// the magic number of the versioned record files the Data menu writes and reads
	protected static final int RECORD_MAGIC = 1919312;

	/**
	 * Adds the item to the menu and registers this listener on it; the returned item is kept in a
	 * field so actionPerformed can recognise it.
	 */
	protected JMenuItem createItem(String text) {
		JMenuItem item = new JMenuItem(text);
		menu.add(item);
		item.addActionListener(this);
		return item;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Fetched once per click, so every step of a branch works on the same context.
		AppContext2 context = AppContext2.getInstance();
		// Bad dialog input (a missing comma, a non-number) and I/O failures end in the catch at
		// the bottom, which logs them and shows "Failed:" with the message.
		try {
			Object source = e.getSource();
			if (source == projectItem) {
				// choose(true) limits the chooser to folders; null means the dialog was cancelled.
				String folder = choose(true);
				if (folder == null)
					return;
				context.openProject(folder);
				message("Project " + folder + ": " + describe(context));
			} else if (source == fileItem) {
				String path = choose(false);
				if (path == null)
					return;
				context.openDataFile(path);
				if (AppContext2.isTraceFile(path)) { // the trace file plugins read the file last opened and every one opened
					((PreferenceItem) PluginRegistry.find("Trace file")).savePreference(path);
					// The path is added to the sample scanner only when the "scanner.files"
					// preference list does not already hold it, so reopening a file does not add
					// it twice.
					if (!Prefs.getList("scanner.files").contains(path))
						((SampleScanner) PluginRegistry.find("Sample scanner")).addName(path);
				}
				message("Opened " + new File(path).getName() + ": " + describe(context));
			} else if (source == secondaryItem) {
				String path = choose(false);
				if (path == null)
					return;
				context.setSecondaryTable(DataTable.read(path));
				// The refresh runs after the new table is set, and the message reads the row count
				// back from the context.
				context.refresh();
				message("Secondary table: " + context.getSecondaryTable().getRowCount() + " rows");
			} else if (source == databaseItem) {
				String folder = choose(true);
				if (folder == null)
					return;
				// a folder that is no database gets one inside it
				if (!new File(folder, "service.properties").exists())
					folder = FileUtil.combine(folder, "database");
				// By now folder is either the chosen folder, which holds service.properties, or a
				// "database" folder inside it.
				context.setDatabase(new DbConnection(false, folder));
				message("Database " + folder + ": tables " + context.getDatabase().listTables());
			} else if (source == importItem) {
				// a .csv file becomes the database table of its name (SIGNALS.csv: table SIGNALS), replacing it
				String path = choose(false);
				if (path == null)
					return;
				DataTable table = DataTable.read(path);
				// Only a lowercase ".csv" at the very end is cut; "data.CSV" keeps its full name
				// as the table name.
				table.setName(new File(path).getName().replaceFirst("\\.csv$", ""));
				context.getDatabase().saveColumn(table, null);
				message("Table " + table.getName() + ": " + table.getRowCount() + " rows; tables " + context.getDatabase().listTables());
			} else if (source == scratchItem) {
				// Replaces whatever database the context held with a new in-memory one.
				context.setDatabase(TypeUtils.createDefaultHandler(true, "scratch"));
				message("A new database in memory is the project database");
			} else if (source == gridValuesItem) {
				String path = choose(false);
				if (path == null)
					return;
				GridLoader.fillFromFile(path, context.getPrimaryTable());
				DataTable t = context.getPrimaryTable();
				// c is -1 when the table has no gridValue column; the c >= 0 guard in the loop
				// then leaves n at 0 while the message still reports the row count.
				int c = t.getColumnIndex("gridValue");
				int n = 0;
				for (int r = 0; c >= 0 && r < t.getRowCount(); r++)
					if (!t.isMissing(r, c))
						n++;
				message("Grid values set in " + n + " of " + t.getRowCount() + " rows");
			} else if (source == tilesItem) {
				String path = choose(false);
				if (path == null)
					return;
				// Any one of the .idx, .dat or .sgy files yields the same base name, so the user
				// may pick whichever of them.
				String base = path.replaceFirst("\\.(idx|dat|sgy)$", "");
				String at = JOptionPane.showInputDialog(AppContext.getInstance().getMainFrame(), "Tile (x,y):", "0,0");
				if (at == null)
					return;
				String[] xy = at.split(",");
				DataReader reader = new DataReader(base);
				int x = Integer.parseInt(xy[0].trim()), y = Integer.parseInt(xy[1].trim());
				// Records are loaded only when the reader loaded the base and has an entry at x,
				// y; otherwise the branch reports the missing tile and adds nothing.
				if (!reader.isLoaded() || !reader.hasEntry(x, y)) {
					message("No tile " + x + "," + y + " in " + base);
					return;
				}
				DataSet set = new DataSet();
				reader.loadRecords(set, x, y);
				context.addDataSet(set);
				message("Tile " + x + "," + y + ": " + set.size() + " records");
			} else if (source == openRecordsItem) {
				String path = choose(false);
				if (path == null)
					return;
				Flags header = new Flags(); // the file's owner header: magic and samples per record
				header.magic = RECORD_MAGIC;
				// The header matches the one the save branch writes with: the same RECORD_MAGIC,
				// but the sample count is chosen here rather than taken from a first trace.
				header.sampleCount = (int) Dialogs.pick("Samples per record", context.getChannelCount());
				DataSet set = new DataSet();
				try (java.io.RandomAccessFile file = new java.io.RandomAccessFile(path, "r")) {
					// Records are read one after another until the file pointer reaches the file
					// length; each becomes a new record whose series holds its samples.
					while (file.getFilePointer() < file.length()) {
						VersionedRecord record = new VersionedRecord(header);
						record.readFrom(file);
						set.addRecord().getSeries().setValues(record.samples, record.samples.length);
					}
				}
				context.addDataSet(set);
				message(set.size() + " records read, now the current data set");
			} else if (source == chainItem) {
				// the primary points (column id) in a chain by their distance from the first one; two ids merged
				DataTable t = context.getPrimaryTable();
				int id = t.getColumnIndex("id"), x = t.getColumnIndex("x"), y = t.getColumnIndex("y");
				NodeChain chain = new NodeChain();
				for (int r = 0; r < t.getRowCount(); r++) {
					// Each node's distance is measured from the point in row 0; a point at (3, 4)
					// with row 0 at (0, 0) gets 5.
					Node node = new Node(t.getInt(r, id), Math.hypot(t.getDouble(r, x) - t.getDouble(0, x), t.getDouble(r, y) - t.getDouble(0, y)));
					node.x = t.getDouble(r, x);
					node.y = t.getDouble(r, y);
					chain.nodes.add(node);
				}
				String merge = JOptionPane.showInputDialog(AppContext.getInstance().getMainFrame(), "Merge point id into id (from, to):", "2, 1");
				if (merge == null)
					return;
				// The copy keeps the node count from before the merge for the message.
				NodeChain before = chain.copy();
				// The input is split at the comma: the first id is merged into the second, so the
				// default "2, 1" merges id 2 into id 1.
				chain.mergeNodeIds(Integer.parseInt(merge.split(",")[0].trim()), Integer.parseInt(merge.split(",")[1].trim()));
				chain.sortNodes();
				StringBuilder ids = new StringBuilder();
				for (Node node : chain.nodes)
					ids.append(ids.length() > 0 ? ", " : "").append(node.id);
				message(before.nodes.size() + " nodes, " + chain.nodes.size() + " after the merge, by distance: " + ids);
			} else if (source == openTrackItem) {
				String path = choose(false);
				if (path == null)
					return;
				try (java.io.RandomAccessFile file = new java.io.RandomAccessFile(path, "r")) {
					ChartSeries header = new ChartSeries();
					// The start index counts 4-byte values after the head; a 432-byte file gives
					// (432 - 32) / 4 = 100, and a file shorter than 32 bytes gives 0.
					header.startIndex = (int) Math.max(0, (file.length() - 32) / 4); // after the 32-byte head
					TrackRecord record = new TrackRecord(header);
					record.read(file);
					message("Track record: " + record.rows + " rows, " + record.cols + " columns, cell size "
							+ record.cellSize + ", first value " + (record.values.length > 0 ? record.values[0] : "none"));
				}
			} else if (source == saveTracesItem || source == gatherItem || source == paramsItem || source == saveTrackItem
					|| source == saveRecordsItem || source == headerItem) {
				DataSet set = context.getDataSet();
				// A data set without records would leave no first series to take the length,
				// spacing and origin from.
				if (set == null || set.size() < 1) {
					message("Open a data set (a trace file) first");
					return;
				}
				// Reporting the parameters needs no output path, so this branch returns before the
				// file chooser.
				if (source == paramsItem) {
					ModelParams p = new ModelParams();
					p.load(set);
					message("Iterations " + p.iterations + ", width " + p.width + ", height " + p.height + ", depth "
							+ p.depth + ", threshold " + p.threshold + " (-9999: not set)");
					return;
				}
				String path = choose(false);
				if (path == null)
					return;
				// Every write format below takes its sample count, spacing or origin from this
				// first series, not from each record.
				DataSeries2 first = set.getRecord(0).getSeries();
				if (source == headerItem) { // one 40-byte record a column: name, unit, 1-based index, type code
					RecordSchema schema = set.getSchema();
					// Column c is written into bytes 40 * c to 40 * c + 39, so two columns need an
					// 80-byte buffer.
					byte[] buffer = new byte[40 * schema.getColumnCount()];
					StringBuilder names = new StringBuilder();
					for (int c = 0; c < schema.getColumnCount(); c++) {
						ColumnHeader column = new ColumnHeader();
						column.name = schema.getName(c);
						column.index = c;
						column.type = schema.getType(c);
						column.writeRecord(buffer, 40 * c);
						names.append(c > 0 ? ", " : "").append(column);
					}
					java.nio.file.Files.write(new File(path).toPath(), buffer);
					message(schema.getColumnCount() + " header records written to " + path + ": " + names);
					return;
				}
				if (source == saveRecordsItem) { // one record a trace
					Flags header = new Flags();
					header.magic = RECORD_MAGIC;
					header.sampleCount = first.getLength();
					try (java.io.RandomAccessFile file = new java.io.RandomAccessFile(path, "rw")) {
						// Truncating first means a shorter output leaves none of an older file's
						// bytes behind.
						file.setLength(0);
						for (int r = 0; r < set.size(); r++) {
							VersionedRecord record = new VersionedRecord(header);
							record.rowIndex = r;
							record.startTime = set.getRecord(r).getSeries().getOrigin();
							// A new array per record sized by the first trace: copyTo copies as
							// many samples as fit, so a longer trace is cut and a shorter one ends
							// in zeros.
							record.samples = new float[header.sampleCount];
							set.getRecord(r).getSeries().copyTo(record.samples);
							record.writeTo(file);
						}
					}
					message(set.size() + " versioned records written to " + path);
					return;
				}
				if (source == saveTrackItem) { // one row a trace, one column a sample
					TrackRecord record = new TrackRecord(new ChartSeries());
					record.rows = set.size();
					record.cols = first.getLength();
					record.cellSize = first.getSpacing();
					// Row r starts at r * cols: 3 traces of 100 samples give 300 values, with the
					// third row starting at 200.
					record.values = new float[record.rows * record.cols];
					float[] trace = new float[record.cols];
					for (int r = 0; r < record.rows; r++) {
						set.getRecord(r).getSeries().copyTo(trace);
						System.arraycopy(trace, 0, record.values, r * record.cols, record.cols);
					}
					try (java.io.RandomAccessFile file = new java.io.RandomAccessFile(path, "rw")) {
						// As with the versioned records, the file is emptied before writing.
						file.setLength(0);
						record.write(file);
					}
					message(record.rows + " x " + record.cols + " values written to " + path);
					return;
				}
				if (source == saveTracesItem) {
					new DataFileIO().write(path, set, first.getSpacing(), first.getOrigin(), first.getLength());
					message(set.size() + " traces written to " + path);
					return;
				}
				// Only gatherItem reaches here, since every other source of this group has
				// returned.
				String line = JOptionPane.showInputDialog(AppContext.getInstance().getMainFrame(),
						"Line x1, y1, x2, y2, spacing, width:", "0,0,100,0,10,5");
				if (line == null)
					return;
				String[] v = line.split(",");
				double[] d = new double[6];
				// Exactly six numbers are needed; a shorter list throws and ends in the "Failed:"
				// message.
				for (int i = 0; i < 6; i++)
					d[i] = Double.parseDouble(v[i].trim());
				GatherSet gathers = new GatherSet(path, d[0], d[1], d[2], d[3], d[4], d[5]);
				// Both indices come from the "trace" group; when sx is missing the copy loop does
				// not run.
				int sx = set.getSchema().getColumnIndex("trace", "sx"), sy = set.getSchema().getColumnIndex("trace", "sy");
				for (int r = 0; sx >= 0 && r < set.size(); r++) { // a trace file's sx, sy where GatherSet reads x, y
					Column values = set.getRecord(r).getValues();
					values.set(set.getSchema().addColumn("gather", "x", DataType.Double), values.getDouble(sx));
					values.set(set.getSchema().addColumn("gather", "y", DataType.Double), values.getDouble(sy));
				}
				// The series are extracted into the gathers before save writes them to the chosen
				// path.
				gathers.extractSeries(set);
				gathers.save();
				message(gathers.pointCount() + " gather points saved in " + path);
			} else if (source == readTracesItem) {
				String path = choose(false);
				if (path == null)
					return;
				DataSet set = new DataFileIO().read(path);
				context.addDataSet(set);
				message(set.size() + " traces read");
			} else if (source == openGatherItem) {
				String path = choose(false);
				if (path == null)
					return;
				// Picking the index file gives the base name the gather set is opened with.
				GatherSet gathers = new GatherSet(path.replaceFirst("\\.idx$", ""));
				String counts = "";
				// Each gather point is read into its own data set and added to the context; counts
				// lists their sizes in point order.
				for (int i = 0; i < gathers.pointCount(); i++) {
					DataSet set = new DataSet();
					gathers.readPointInto(i, set, false);
					context.addDataSet(set);
					counts += (i > 0 ? ", " : "") + set.size();
				}
				message(gathers.pointCount() + " gathers of " + counts + " traces");
			} else if (source == cacheItem) {
				String path = choose(false);
				if (path == null)
					return;
				String row = JOptionPane.showInputDialog(AppContext.getInstance().getMainFrame(), "Row:", "0");
				if (row == null)
					return;
				SeriesDataCache cache = new SeriesDataCache();
				// Picking the .properties file gives the base name the cache loads from.
				cache.load(path.replaceFirst("\\.properties$", ""));
				if (!cache.isLoaded()) {
					message("Not a series cache: " + path);
					return;
				}
				// The row is trimmed and parsed; a non-number throws and ends in the "Failed:"
				// message.
				DataSet set = cache.loadDataset(Integer.parseInt(row.trim()));
				context.addDataSet(set);
				message("Row " + row + ": " + set.size() + " points");
			} else if (source == blocksItem) {
				if (context.getTable() == null) {
					message("Open a data table (.csv) first");
					return;
				}
				ChunkReader reader = new ChunkReader(context.getTable());
				reader.start();
				int blocks = 0;
				// The reader is advanced until it reports no more blocks, and each successful step
				// counts as one block.
				while (reader.advance(true, false))
					blocks++;
				message(blocks + " blocks loaded; " + reader.getStats().getRowCount() + " records in the stats table");
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
			message("Failed: " + ex.getMessage());
		}
	}

	protected static String describe(AppContext2 context) {
		// The current data set's size is added only when one is set.
		return context.getPrimaryTable().getRowCount() + " table rows, " + context.getDataSets().size()
				+ " data sets" + (context.getDataSet() != null ? " (current: " + context.getDataSet().size() + " records)" : "");
	}

	protected String choose(boolean folder) {
		// The chooser opens in the context's data folder, and it is also used to pick the output
		// paths of the save branches.
		JFileChooser chooser = new JFileChooser(AppContext2.getInstance().getDataFolder());
		if (folder)
			chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		// Cancelling or closing the dialog gives null, which every caller treats as "do nothing".
		if (chooser.showOpenDialog(AppContext.getInstance().getMainFrame()) != JFileChooser.APPROVE_OPTION)
			return null;
		return chooser.getSelectedFile().getPath();
	}

	protected void message(String text) {
		// Shown over the main frame as a modal dialog, so the branch waits until the user closes
		// it.
		JOptionPane.showMessageDialog(AppContext.getInstance().getMainFrame(), text);
	}
}
