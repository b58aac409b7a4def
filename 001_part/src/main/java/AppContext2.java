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

	// the working mode picked in ModeDialog
	private ChoiceKind choice = ChoiceKind.Standard;

	public ChoiceKind getChoice() {
		return choice;
	}

	public void setChoice(ChoiceKind choice) {
		this.choice = choice;
	}

	public boolean isExtendedMode() {
		return choice != ChoiceKind.Standard;
	}

	// the queue of long jobs (Task2) that ProgressDialog runs
	private final TaskManager taskManager = new TaskManager();

	public TaskManager getTaskManager() {
		return taskManager;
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
		return dataFolder != null ? dataFolder : getCurrentPath();
	}

	public void setDataFolder(String folder) {
		dataFolder = folder;
	}

	// the project database (an embedded database in the data folder, opened on first use)
	public Database getDatabase() {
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

	public DataTable getPrimaryTable() {
		return primaryTable;
	}

	public void setPrimaryTable(DataTable table) {
		primaryTable = table;
	}

	public DataTable getSecondaryTable() {
		return secondaryTable;
	}

	public void setSecondaryTable(DataTable table) {
		secondaryTable = table;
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
		DataSet source = dataSets.get(index);
		RecordSchema from = source.getSchema();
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

	public static synchronized AppContext2 getInstance() {
		if (instance == null)
			instance = new AppContext2();
		return instance;
	}
}
