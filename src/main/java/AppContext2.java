// The application's data hub: the current project, its data folders, tables and
// database, reached by the jobs through getInstance().
public class AppContext2 {

	// guard and counter statics that the code tests (plain statics, default values)
	public static int counter, modeFlag, loopCounter, tickInput, guard, flavorCounter, traceFlag, skipCounter, flags,
			flag, debugFlag, countInstances, checkCounter;

	private static AppContext2 instance;

	public boolean toggleState;

	// the current data set: the one the processing plugins run on
	private DataSet dataSet;

	public DataSet getDataSet() {
		return dataSet;
	}

	public void setDataSet(DataSet dataSet) {
		this.dataSet = dataSet;
	}

	// makes sure there is a current data set (an empty one when nothing is loaded yet)
	public void initialize() {
		if (dataSet == null)
			dataSet = new DataSet();
	}

	// the working mode picked in ModeDialog
	private ChoiceKind choice = ChoiceKind.Standard;

	public ChoiceKind getChoice() {
		return choice;
	}

	public void setChoice(ChoiceKind choice) {
		this.choice = choice;
	}

	// the layers of the open map window (MapWindow); an empty view when no map is open
	public DisplayModel getLayerManager() {
		// There is no desktop before setMainFrame. In that case, and when no map window is open, a
		// new empty model is returned on every call, so changes to it are not kept.
		Desktop desktop = AppContext.getInstance().getDesktop();
		javax.swing.JInternalFrame frame = desktop == null ? null : desktop.findFrame(MapWindow.TITLE);
		if (frame != null && frame.getContentPane() instanceof MapWindow)
			return ((MapWindow) frame.getContentPane()).getModel();
		return new DisplayModel(true);
	}

	public boolean isExtendedMode() {
		return choice != ChoiceKind.Standard;
	}

	// the queue of long jobs (Task2) that ProgressDialog runs
	private final TaskManager taskManager = new TaskManager();

	public TaskManager getTaskManager() {
		return taskManager;
	}

	// runs the queued jobs in a ProgressDialog (returns when they are done)
	public void runQueue() {
		new ProgressDialog(taskManager);
	}

	// runs one job on its own in the queue
	public void submit(StackJob job) {
		// Jobs queued earlier are dropped, so only this job runs.
		taskManager.clearTasks();
		taskManager.addTask(job);
		runQueue();
	}

	// the families: the sub-folders of the data folder
	public java.util.ArrayList<String> getFamilyNames() {
		return Resources.listTags();
	}

	// the profiles: folders under the base folder; the current one holds the project's data folders
	private String currentName = Prefs.get("profile", "default");

	public String getBaseDir() {
		return FileUtil.resolveFolder(Prefs.get("profileFolder", System.getProperty("user.home")), "profiles");
	}

	public String getCurrentName() {
		return currentName;
	}

	public void setCurrentName(String name) {
		currentName = name;
		// Stored in the preferences so the field initializer picks this profile at the next start.
		Prefs.put("profile", name);
	}

	public String getCurrentPath() {
		return FileUtil.resolveFolder(getBaseDir(), currentName);
	}

	// ---- the project's data: its folder, database, tables and data sets ----
	private String dataFolder;
	private Database database;
	private DataTable primaryTable = new DataTable("primary");
	private DataTable secondaryTable = new DataTable("secondary");
	private DataTable2 table; // the current data table (the data source of the record loaders)
	private final java.util.ArrayList<DataSet> dataSets = new java.util.ArrayList<DataSet>();

	// the project's data folder: the one opened last, else the current profile's folder
	public String getDataFolder() {
		// Until a folder is opened, the data folder follows the current profile.
		return dataFolder != null ? dataFolder : getCurrentPath();
	}

	public void setDataFolder(String folder) {
		dataFolder = folder;
	}

	// the regions (with their entries) cached for the primary and the secondary table
	private final Cache<RegionInfo> primaryCache = new Cache<RegionInfo>(), secondaryCache = new Cache<RegionInfo>();

	public Cache<RegionInfo> primaryCache() {
		return primaryCache;
	}

	public Cache<RegionInfo> secondaryCache() {
		return secondaryCache;
	}

	// the repository of named entries in the data folder (RepositoryPanel), made on first use
	private ItemRepository repository;

	public ItemRepository getRepository() {
		if (repository == null)
			repository = new ItemRepository(new java.io.File(getDataFolder(), "repository").getPath());
		return repository;
	}

	// the project database (an embedded database in the data folder, opened on first use)
	public Database getDatabase() {
		// When opening throws, the error is logged and null returned; database stays null, so the
		// next call tries to open it again.
		try {
			if (database == null)
				database = new DbConnection(false, FileUtil.combine(getDataFolder(), "database"));
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		return database;
	}

	public void setDatabase(Database database) {
		this.database = database;
	}

	// the row of each id (column "id") of the primary and secondary tables
	public ColumnIndex getPrimaryIndex() {
		// A new index is built on each call, over whatever table is primary at that time.
		return new ColumnIndex(primaryTable, "id");
	}

	public ColumnIndex getSecondaryIndex() {
		return new ColumnIndex(secondaryTable, "id");
	}

	// true while the compact page (tabs instead of the desktop) is shown
	public boolean isCompact() {
		Navigator navigator = AppContext.getInstance().getNavigator();
		return navigator != null && Navigator.COMPACT.equals(navigator.getCurrent());
	}

	// the number of layers the primary table has depths for (columns depth1, depth2, ...)
	public int getSeriesCount() {
		int n = 0;
		// Counts columns named by getDepthColumnName(1), (2), ... up to the first missing one, so
		// names 1, 2 and 4 give 2.
		while (primaryTable.hasColumn(Options.getDepthColumnName(n + 1)))
			n++;
		return n;
	}

	public DataTable getPrimaryTable() {
		return primaryTable;
	}

	public void setPrimaryTable(DataTable table) {
		primaryTable = table;
	}

	public DataTable getSecondaryTable() {
		return secondaryTable;
	}

	// sets column [name] of the primary (secondary) table to [value] in every row, if it has one
	public void setPrimaryValue(String name, double value) {
		if (primaryTable != null && primaryTable.hasColumn(name))
			primaryTable.fillColumn(primaryTable.getColumnIndex(name), value);
	}

	public void setSecondaryValue(String name, double value) {
		if (secondaryTable != null && secondaryTable.hasColumn(name))
			secondaryTable.fillColumn(secondaryTable.getColumnIndex(name), value);
	}

	// the samples of the primary table's columns x, y, z (one a row), null without them
	public Dataset getDataset() {
		if (primaryTable == null || !primaryTable.hasColumn("x") || !primaryTable.hasColumn("y") || !primaryTable.hasColumn("z"))
			return null;
		int x = primaryTable.getColumnIndex("x"), y = primaryTable.getColumnIndex("y"), z = primaryTable.getColumnIndex("z");
		SampleDataset samples = new SampleDataset();
		samples.setName(primaryTable.getName());
		for (int row = 0; row < primaryTable.getRowCount(); row++)
			samples.addSample(primaryTable.getDouble(row, x), primaryTable.getDouble(row, y), primaryTable.getDouble(row, z));
		return samples;
	}

	// positions are looked up along a line (in getDataset()) when the primary table has samples,
	// else computed from the plot grid (PopulationMapper)
	public boolean isLinear() {
		// Builds the whole sample set to answer, one pass over the primary table per call.
		return getDataset() != null;
	}

	// whether record directions are set (preference "direction.enabled")
	public boolean isEnabled() {
		return Prefs.get("direction.enabled", true);
	}

	// the per-period engine of the project's source (its timeline is the file "source.periods"
	// of the data folder), made on first use; null when it cannot be made
	private static CalcEngine calcEngine;

	/**
	 * Rebuilt when there is none or its timeline has no periods. When building throws, the error
	 * is logged and the previous engine, null at first, is returned.
	 */
	public static CalcEngine getCalcEngine() {
		try {
			if (calcEngine == null || calcEngine.getTimeline().getPeriodCount() < 1) // a timeline file made since is read
				calcEngine = new CalcEngine(FileUtil.combine(getInstance().getDataFolder(), "source"), getInstance());
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		return calcEngine;
	}

	public void setSecondaryTable(DataTable table) {
		secondaryTable = table;
	}

	// reads the current data table again from its file (dropping unsaved changes)
	public void reload() throws Exception {
		if (table != null && FileUtil.isFile(table.getPath()))
			table = new DataTable2(table.getPath());
	}

	// the name of the current data table: the source the interpolation and imputation dialogs start from
	public String getCurrentSource() {
		return table != null ? table.getName() : null;
	}

	// the header tree of the current table: one node per column, all in one folder (the table)
	public java.util.ArrayList<TreeNodeData> getHeaders() {
		java.util.ArrayList<TreeNodeData> list = new java.util.ArrayList<TreeNodeData>();
		if (table == null)
			return list;
		FolderNode folder = new FolderNode();
		for (int c = 0; c < table.getColumnCount(); c++) {
			TreeNodeData node = new TreeNodeData();
			node.name = node.label = table.getColumnName(c);
			node.path = table.getPath();
			node.index = c;
			// All nodes share one folder node, which lists them in column order.
			node.parent = folder;
			folder.nodes.add(node);
			list.add(node);
		}
		return list;
	}

	public DataTable2 getTable() {
		return table;
	}

	public void setTable(DataTable2 table) {
		this.table = table;
	}

	// the data sets of the project, by number
	public java.util.ArrayList<DataSet> getDataSets() {
		return dataSets;
	}

	// Adds a data set to the project and makes it the current one.
	public void addDataSet(DataSet set) {
		dataSets.add(set);
		setDataSet(set);
	}

	// Copies the project's data set number [index] into [target] (after what target holds if append).
	public void loadDataSet(DataSet target, int index, boolean append) {
		if (!append)
			target.reset(false);
		// index must be a valid position in the data sets list, else get throws
		// IndexOutOfBoundsException after the target has already been reset.
		DataSet source = dataSets.get(index);
		RecordSchema from = source.getSchema();
		// map[c] holds the index addColumn returns for source column c, and values are written
		// through it, so they land by that index rather than by position.
		int[] map = new int[from.getColumnCount()];
		for (int c = 0; c < map.length; c++)
			map[c] = target.getSchema().addColumn(from.getGroup(c), from.getName(c), from.getType(c));
		for (int r = 0; r < source.size(); r++) {
			Record in = source.getRecord(r);
			Record out = target.addRecord();
			out.id = in.id;
			for (int c = 0; c < map.length; c++)
				out.getValues().set(map[c], in.getValues().getDouble(c));
			out.getSeries().setValues(in.getSeries().values, in.getSeries().getLength());
			out.getSeries().setSpacing(in.getSeries().getSpacing());
		}
	}

	// Loads data set number indices[position] into [target].
	public void loadDataSet(DataSet target, int[] indices, int position, boolean append) {
		loadDataSet(target, indices[position], append);
	}

	// Loads [count] rows of the current data table from row [first] into [target] as records.
	public void loadRows(DataSet target, int first, int count, boolean append) {
		if (!append)
			target.reset(false);
		if (table != null)
			table.load(target, first, count);
	}

	// the project's grid: the file "grid.bin" of the data folder when there is one, else 100 x 100 cells of 1
	private Calculator grid;

	// the full-waveform-inversion model of the data folder (LayerSourcePanel), read on first use
	private FwiModel model;

	public FwiModel getModel() {
		try {
			if (model == null)
				model = FwiModel.load(getDataFolder());
			// When no saved model loads, a base model over the project grid is used; failures are
			// logged and leave the model as it was.
			if (model == null) // no inversion steps kept: the project grid as the base model
				model = new FwiModel(getGrid(), 1, 1);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		return model;
	}

	public void setModel(FwiModel model) {
		this.model = model;
	}

	// the eikonal (3-D tomography) models set up so far; the last one is the current one
	private final java.util.ArrayList<EikonalModel> eikonalModels = new java.util.ArrayList<EikonalModel>();

	public void addEikonalModel(EikonalModel model) {
		eikonalModels.add(model);
	}

	// the layered models set up so far; the last one is the current one
	private final java.util.ArrayList<LayerSet> layeredModels = new java.util.ArrayList<LayerSet>();

	public void addLayeredModel(LayerSet model) {
		layeredModels.add(model);
	}

	public java.util.ArrayList<LayerSet> getLayeredModels() {
		return layeredModels;
	}

	// the folders of the data folder that hold the maps (one sub-folder a map) and the models
	public String getMapFolder() {
		return FileUtil.combine(getDataFolder(), "maps");
	}

	public String getLayeredFolder() {
		return FileUtil.combine(getDataFolder(), "layered");
	}

	public String getEikonalFolder() {
		return FileUtil.combine(getDataFolder(), "eikonal");
	}

	public String getFwiFolder() {
		return FileUtil.combine(getDataFolder(), "fwi");
	}

	// the names of the maps (the map folder's sub-folders), sorted
	public java.util.ArrayList<String> getMapList() {
		java.util.ArrayList<String> names = new java.util.ArrayList<String>();
		// listFiles gives null when the maps folder is missing, which yields an empty list.
		java.io.File[] files = new java.io.File(getMapFolder()).listFiles(java.io.File::isDirectory);
		if (files != null)
			for (java.io.File f : files)
				names.add(f.getName());
		java.util.Collections.sort(names);
		return names;
	}

	public EikonalModel getEikonalModel() {
		// Null before any is added.
		return eikonalModels.isEmpty() ? null : eikonalModels.get(eikonalModels.size() - 1);
	}

	// the grid records (GridExporter): the data folder's grids.csv, read on first use
	private GridStore grids;

	public GridStore getGrids() throws Exception {
		if (grids == null) {
			String path = FileUtil.combine(getDataFolder(), "grids.csv");
			// A missing file gives an empty table named "grids". The store is cached, so a file
			// written later is read only once openProject clears it or setGrids replaces it.
			grids = new GridStore(FileUtil.exists(path) ? DataTable.read(path) : new DataTable("grids"));
		}
		return grids;
	}

	public void setGrids(GridStore grids) {
		this.grids = grids;
	}

	// the name of the current project database: the current profile's
	public String getDatabaseName() {
		return getCurrentName();
	}

	// named values the processing modules set (such as a level offset), and their defaults
	private final java.util.HashMap<String, Double> values = new java.util.HashMap<String, Double>();
	private final java.util.HashMap<String, Double> defaultValues = new java.util.HashMap<String, Double>();

	public void putValue(String key, double value) {
		values.put(key, value);
	}

	public void putDefaultValue(String key, double value) {
		defaultValues.put(key, value);
	}

	// the surface TraceSurfaceExporter writes: the one set, else that of the current eikonal model
	private SurfaceGrid surface;

	public SurfaceGrid getSurface() {
		// Without a set surface, a new grid is built from the eikonal model on each call and not
		// kept; null when neither exists.
		if (surface == null && getEikonalModel() != null)
			return new SurfaceGrid(getEikonalModel());
		return surface;
	}

	public void setSurface(SurfaceGrid surface) {
		this.surface = surface;
	}

	// the filter the jobs run each trace they read through (none until one is set)
	private ValueFilter traceFilter;

	public void setTraceFilter(ValueFilter filter) {
		traceFilter = filter;
	}

	// runs every sample of the set's traces through the trace filter, if one is set and enabled
	public void filterTrace(DataSet set) {
		// Filters in place: each trace is replaced by its filtered samples.
		if (traceFilter == null || !traceFilter.isEnabled())
			return;
		for (int r = 0; r < set.size(); r++) {
			DataSeries2 series = set.getRecord(r).getSeries();
			float[] v = new float[series.getLength()];
			series.copyTo(v);
			for (int k = 0; k < v.length; k++)
				v[k] = traceFilter.filter(v[k]);
			series.setValues(v, v.length);
		}
	}

	public Calculator getGrid() {
		if (grid == null) {
			try {
				String path = FileUtil.combine(getDataFolder(), "grid.bin");
				// A missing file or a failed read (logged) both give the 100 x 100 default, which
				// is then cached like a read grid.
				grid = FileUtil.exists(path) ? new Calculator(path) : new Calculator(100, 100, 0, 0, 1, 1);
			} catch (Exception e) {
				ErrorLogger.log(e);
				grid = new Calculator(100, 100, 0, 0, 1, 1);
			}
		}
		return grid;
	}

	public void setGrid(Calculator grid) {
		this.grid = grid;
	}

	// An empty calculator over the project's grid.
	public Calculator createCalculator() {
		return getGrid().copyGeometry();
	}

	// An empty calculator over the project's grid, whose interpolation reaches [radius] (cells of [cellSize]).
	public Calculator createCalculator(double cellSize, double radius) {
		Calculator g = getGrid();
		// Same extent, new cell size: 100 rows of cellWidth 1 at cellSize 0.3 give ceil(333.3) =
		// 334 rows, rounding up so the extent is covered.
		int rows = (int) Math.ceil(g.getRowCount() * g.cellWidth / cellSize);
		int cols = (int) Math.ceil(g.getColumnCount() * g.cellHeight / cellSize);
		Calculator c = new Calculator(rows, cols, g.originX, g.originY, cellSize, cellSize);
		c.setRadius(radius);
		return c;
	}

	// a job replacing the project's tables brackets the work with beginUpdate/endUpdate
	private int updateDepth;

	public synchronized void beginUpdate() {
		updateDepth++;
	}

	public synchronized void endUpdate() {
		updateDepth--;
	}

	// the program's global settings
	public SettingsManager getSettings() {
		return SettingsManager.getInstance();
	}

	// tells the views which column of which table a job changed
	private final TableRegistry tableRegistry = new TableRegistry();

	public TableRegistry getTableRegistry() {
		return tableRegistry;
	}

	// tells the views that the project's tables changed (source this, no column)
	public void refresh() {
		tableRegistry.fireChange(this, null);
	}

	// a job that filled [set] makes it active again, with current also the current data set, and
	// with notify tells the views
	public void refresh(DataSet set, boolean current, boolean notify) {
		set.setActive(true);
		if (current)
			setDataSet(set);
		if (notify)
			refresh();
	}

	// a job that filled column [column] of [table] tells the views (through the table registry)
	public void markChanged(DataTable table, String column) {
		tableRegistry.update(table, column);
	}

	// the profile's log, where jobs note what they did
	private static final LogService logService = new LogService();

	public static LogService getLogService() {
		return logService;
	}

	// writes the project's tables into the current profile's folder
	public void save() throws Exception {
		primaryTable.save(FileUtil.combine(getCurrentPath(), "primary.csv"));
		secondaryTable.save(FileUtil.combine(getCurrentPath(), "secondary.csv"));
	}

	// the chains of the current data set (numbers that records carry as rank): those records
	// can be added to (the chains there are and a new one) and those that can lose records
	private final java.util.TreeSet<Integer> addList = new java.util.TreeSet<Integer>();
	private final java.util.TreeSet<Integer> removeList = new java.util.TreeSet<Integer>();

	public void updateRemoveList() {
		removeList.clear();
		// Records with NO_CHAIN are left out; the TreeSet keeps each rank once, in ascending
		// order.
		if (getDataSet() != null)
			for (Record r : getDataSet().records)
				if (r.rank != ItemPanel.NO_CHAIN)
					removeList.add(r.rank);
	}

	public void updateAddList() {
		// The add list is derived from the remove list, so that is rebuilt first.
		updateRemoveList();
		addList.clear();
		addList.addAll(removeList);
		// The new chain is one past the highest in use, 0 when none: ranks 2 and 5 give the add
		// list {2, 5, 6}.
		addList.add(removeList.isEmpty() ? 0 : removeList.last() + 1);
	}

	public java.util.Set<Integer> getAddList() {
		return addList;
	}

	public java.util.Set<Integer> getRemoveList() {
		return removeList;
	}

	// what process() gathers from the loaded records: per record its trace statistics (stats
	// table, counter index: record id -> row) and, when asked, its values (model table, tracker index)
	private final DataTable statsTable = new DataTable("stats");
	private final DataTable modelTable = new DataTable("model");
	private final ColumnIndex counterIndex = new ColumnIndex();
	private final ColumnIndex trackerIndex = new ColumnIndex();

	public DataTable getStatsTable() {
		return statsTable;
	}

	public ColumnIndex getCounterIndex() {
		return counterIndex;
	}

	public DataTable getModelTable() {
		return modelTable;
	}

	public ColumnIndex getTrackerIndex() {
		return trackerIndex;
	}

	// Takes in a block of loaded records: the peak and RMS of each record's trace go into the
	// stats table; with clipTraces the samples are clipped at three times the RMS; with
	// storeModel the record's values go into the model table.
	public void process(DataSet set, boolean storeModel, boolean clipTraces) {
		int idCol = statsTable.addColumn("id", DataType.Int);
		int peakCol = statsTable.addColumn("peak", DataType.Float);
		int rmsCol = statsTable.addColumn("rms", DataType.Float);
		RecordSchema schema = set.getSchema();
		for (int r = 0; r < set.size(); r++) {
			Record record = set.getRecord(r);
			DataSeries2 series = record.getSeries();
			float[] v = new float[series.getLength()];
			series.copyTo(v);
			double sum = 0, peak = 0;
			for (float x : v) {
				sum += x * x;
				peak = Math.max(peak, Math.abs(x));
			}
			// An empty trace gets RMS 0 instead of dividing by zero; samples 3 and -4 give sum 25,
			// RMS sqrt(12.5) ≈ 3.54 and peak 4.
			double rms = v.length > 0 ? Math.sqrt(sum / v.length) : 0;
			int row = statsTable.addRow();
			statsTable.setValue(row, idCol, record.id);
			statsTable.setValue(row, peakCol, peak);
			statsTable.setValue(row, rmsCol, rms);
			// process() does not clear its tables, so each call appends rows after those of
			// earlier calls.
			counterIndex.put(record.id, row);
			// All-zero traces (RMS 0) are left as they are; otherwise samples are limited to ±3
			// RMS, e.g. RMS 2 keeps them within [-6, 6].
			if (clipTraces && rms > 0) {
				for (int k = 0; k < v.length; k++)
					v[k] = (float) Math.max(-3 * rms, Math.min(3 * rms, v[k]));
				// The clipped samples are written back into the record's trace, so the data set
				// itself changes.
				series.setValues(v, v.length);
			}
			if (storeModel) {
				int mrow = modelTable.addRow();
				for (int c = 0; c < schema.getColumnCount(); c++)
					modelTable.setValue(mrow, modelTable.addColumn(schema.getName(c), schema.getType(c)),
							record.getValues().getDouble(c));
				trackerIndex.put(record.id, mrow);
			}
		}
	}

	// the survey rectangle the plots and grids are laid on
	private final PlotState plotState = new PlotState();

	public PlotState getPlotState() {
		return plotState;
	}

	// Opens a project folder: it becomes the data folder (its database and grid open from there on
	// first use), primary.csv and secondary.csv become the tables (primary.csv also the current data
	// table) and each trace file (.sgy, .segy) a data set, the last one current.
	public void openProject(String folder) throws Exception {
		setDataFolder(folder);
		// The cached folder-bound objects are dropped so their getters reopen them from the new
		// folder on first use.
		database = null;
		grid = null;
		model = null;
		grids = null;
		repository = null;
		ProjectRegistry.getInstance().databasePath = FileUtil.combine(folder, "database");
		dataSets.clear();
		dataSet = null; // the opened project's data sets are the only ones
		calcEngine = null; // the engine of this project's timeline is made on first use
		String primary = FileUtil.combine(folder, "primary.csv");
		String secondary = FileUtil.combine(folder, "secondary.csv");
		if (FileUtil.isFile(primary))
			openDataFile(primary);
		if (FileUtil.isFile(secondary))
			setSecondaryTable(DataTable.read(secondary));
		// Runs after the data folder is set and the database dropped, so the tables go into the
		// new folder's database.
		storeTables();
		java.io.File[] files = new java.io.File(folder).listFiles();
		// Sorted so the trace files become data sets in name order and the last name ends up
		// current. primary.csv is skipped in this loop, as it is not a trace file.
		java.util.Arrays.sort(files);
		for (java.io.File f : files)
			if (isTraceFile(f.getName()))
				openDataFile(f.getPath());
	}

	// writes the primary and secondary tables into the project database as its tables "primary" and
	// "secondary" (replacing them), where the dialogs' and layers' queries read them, and the names of
	// their columns as table "columns" (column "name"), the items whose display range can be set;
	// and an empty table "tanks" when it has none
	public void storeTables() throws Exception {
		String[] names = { "primary", "secondary" };
		DataTable[] tables = { primaryTable, secondaryTable };
		// A column name found in both tables is listed once, in first-seen order, primary columns
		// first.
		java.util.LinkedHashSet<String> columnNames = new java.util.LinkedHashSet<String>();
		for (int i = 0; i < 2; i++) {
			// Renames the in-memory tables too, so the database table names do not depend on the
			// file names.
			tables[i].setName(names[i]);
			getDatabase().saveColumn(tables[i], null);
			columnNames.addAll(tables[i].getColumnNames());
		}
		DataTable columns = new DataTable("columns");
		columns.addColumn("name", DataType.Text);
		for (String name : columnNames)
			columns.setValue(columns.addRow(), 0, name);
		getDatabase().saveColumn(columns, null);
		// Looked up in upper case, the form standard SQL gives the unquoted name in the CREATE
		// statement.
		if (!getDatabase().hasTable("TANKS")) // the tank levels (ValueEntryDialog)
			getDatabase().execute("CREATE TABLE tanks (name VARCHAR(40), level DOUBLE)");
	}

	protected static boolean isTraceFile(String name) {
		String n = name.toLowerCase();
		// Case-insensitive: "LINE.SGY" and "line.segy" both count.
		return n.endsWith(".sgy") || n.endsWith(".segy");
	}

	// Opens one data file: a table (.csv) becomes the primary table and the current data table;
	// a trace file (.sgy, .segy) is read, every trace, into a new current data set (with the
	// settings of the file's .properties companion when there is one).
	public void openDataFile(String path) throws Exception {
		if (path.toLowerCase().endsWith(".csv")) {
			DataTable2 t = new DataTable2(path);
			setPrimaryTable(t);
			setTable(t);
			refresh();
			return;
		}
		if (!isTraceFile(path))
			throw new Exception("Not a data file (.csv, .sgy, .segy): " + path);
		DataSet set = new DataSet();
		readTraces(set, path);
		// The companion's name is the full file name plus ".properties", e.g. "a.sgy.properties".
		if (FileUtil.isFile(path + ".properties")) // the data set's settings, "section.key = value"
			set.getConfig().load(path + ".properties");
		addDataSet(set);
	}

	// Reads every trace of the trace file at path into target, replacing what it holds.
	public void readTraces(DataSet target, String path) throws Exception {
		Candidate file = new Candidate();
		if (!file.open(path))
			throw new Exception("Not a readable trace file: " + path);
		// The list names every trace, 0 to count-1.
		int[] records = new int[file.getRecordCount()];
		for (int i = 0; i < records.length; i++)
			records[i] = i;
		file.read(target, records, records.length, false, true);
	}

	// the project's settings
	private final ConfigReader config = new ConfigReader();

	public ConfigReader getConfig() {
		return config;
	}

	// makes sure the hub is ready: there is a current data set
	public static void prepare() {
		getInstance().initialize();
	}

	// the access rights of the user: each is granted unless the preferences deny it
	public boolean hasAccess(String right) {
		// Only the exact value "denied" denies; an unset key or any other value, "Denied"
		// included, grants.
		return !Prefs.get("access." + right, "granted").equals("denied");
	}

	// the samples per trace of the project's data: those of the current data set's first record
	public int getChannelCount() {
		DataSet set = getDataSet();
		// 0 when there is no current set or it has no records; the other records' lengths are not
		// checked.
		return set == null || set.size() == 0 ? 0 : set.getRecord(0).getSeries().getLength();
	}

	// the project's region: the polygon kept in the data folder (polygon.bin), null when there is none
	public Polygon getPolygon() throws Exception {
		String path = FileUtil.combine(getDataFolder(), "polygon.bin");
		if (!FileUtil.exists(path))
			return null;
		Polygon p = new Polygon();
		p.load(path);
		return p;
	}

	// the number (1, 2, ...) of the current data set among the project's, 0 when it is none of them
	public int getProjectId() {
		// indexOf gives -1 when the current set is not listed (or is null), so the result is then
		// 0; the second set gives 2.
		return dataSets.indexOf(getDataSet()) + 1;
	}

	public static synchronized AppContext2 getInstance() {
		if (instance == null)
			instance = new AppContext2();
		return instance;
	}

	// a project is open: its database can be reached
	public boolean isReady() {
		// getDatabase opens the database on first call, so this check has the side effect of
		// opening it.
		return getDatabase() != null;
	}

	// scores the records of a data set (PositionOptimizer)
	private final Scorer scorer = new Scorer();

	public Scorer getScorer() {
		return scorer;
	}

	// where the jobs write their output files: the "output" folder of the data folder
	public String getOutputDirectory() {
		return FileUtil.resolveFolder(getDataFolder(), "output");
	}
}
