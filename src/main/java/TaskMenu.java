/*
 * Builds the Tasks menu and picks the work to do by each item's label text. Most items gather
 * settings through Dialogs or a file chooser, make a Task2 and a result message, and pass both to
 * run(). run() queues the task alone, shows a ProgressDialog and then reports failure,
 * cancellation or the result. Three items differ: the source-plugin chain goes through run() and
 * then makes its last stage's output the current data set; the timed chain runs on its own thread
 * and is polled by a Swing timer; and the water-level item works at once on the event thread with
 * no task. A null answer to any question ends its item without running anything.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

// The Tasks menu: each item makes one of the long jobs (a Task2) for the program's current
// data (AppContext2), queues it on the program's TaskManager, runs the queue in a
// ProgressDialog and then tells where its result is.
public class TaskMenu implements ActionListener {

	protected JMenu menu;

	/**
	 * Items appear in this order, and each label is also its action command, so it must match its
	 * string in actionPerformed exactly.
	 */
	public TaskMenu(JMenuBar bar) {
		menu = new JMenu("Tasks");
		bar.add(menu);
		add("Export table...");
		add("Export table to export/table.csv");
		add("Load trace table...");
		add("Run plugin chain on current data set (timed)...");
		add("Run plugin chain from a source plugin...");
		add("Count good picks per shot and receiver");
		add("Load grid values file...");
		add("Compute shot and receiver delays...");
		add("Build surface level model");
		add("Export surface traces...");
		add("Compute HVA semblance of a gather set...");
		add("Build geometry grid from CSV...");
		add("Build moveout trends from a column...");
		add("Adjust water levels of a table...");
		add("Export the databases of all project folders...");
		add("Export a grid attribute per shot...");
		add("Export trends of the primary table's points");
		add("Sort the current table by key columns...");
		add("Fit the eikonal model to the picks");
	}

	/**
	 * The action command is the label itself, which is what actionPerformed compares, so renaming
	 * a label also means renaming its test.
	 */
	protected void add(String label) {
		JMenuItem item = new JMenuItem(label);
		item.setActionCommand(label);
		item.addActionListener(this);
		menu.add(item);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Any exception thrown while asking, building or running is logged and its message shown
		// in an error dialog.
		try {
			String command = e.getActionCommand();
			AppContext2 app = AppContext2.getInstance();
			// Items that finish on their own leave task null. The call to run() at the end happens
			// only once a task has been set.
			Task2 task = null;
			String result = null;
			// The first items form an else-if chain and the rest are separate ifs. Since every
			// label is distinct, at most one branch matches either way.
			if (command.equals("Export table...")) {
				task = new TableExporter();
				result = "Written to " + FileUtil.combine(app.getDataFolder(), "export");
			} else if (command.equals("Export table to export/table.csv")) {
				task = new TableExporter2();
				result = "Written to " + FileUtil.combine(app.getDataFolder(), "export/table.csv");
			} else if (command.equals("Load trace table...")) {
				task = new TraceTableLoader();
				result = "Trace table written to " + FileUtil.combine(app.getDataFolder(), "traces");
			} else if (command.equals("Run plugin chain from a source plugin...")) {
				FilterChainSource chain = new FilterChainSource();
				chain.stages = askChain("Plugins of the chain, the source plugin first (names, comma separated)");
				// A cancelled or refused askChain leaves stages null. An empty chain is refused
				// too, because the output is taken from its last stage.
				if (chain.stages == null || chain.stages.size() < 1)
					return;
				// No result text is passed, so the done message has one line. The last stage's
				// first output replaces the current data set only if the run succeeded and that
				// output exists.
				if (run(chain, null)) {
					DataSet out = chain.stages.get(chain.stages.size() - 1).getOutput(0);
					if (out != null)
						app.setDataSet(out);
				}
				return;
			} else if (command.equals("Count good picks per shot and receiver")) {
				task = new CoherenceTask();
				result = "Column pick_count filled in the primary and secondary tables.";
			} else if (command.equals("Load grid values file...")) {
				GridFileLoader loader = new GridFileLoader();
				JFileChooser chooser = new JFileChooser(app.getDataFolder());
				if (chooser.showOpenDialog(null) != JFileChooser.APPROVE_OPTION)
					return;
				loader.filePath = chooser.getSelectedFile().getPath();
				// The loader's own column name is offered as the default; the offset that follows
				// defaults to 0.
				String name = Dialogs.prompt("Name of the new column", loader.columnName);
				if (name == null)
					return;
				loader.columnName = name;
				loader.offset = Dialogs.pick("Offset added to the values", 0);
				task = loader;
				result = "Column " + name + " of the current table filled from " + loader.filePath;
			}
			if (command.equals("Compute shot and receiver delays...")) {
				NodeSmoothingSolver solver = new NodeSmoothingSolver();
				String name = Dialogs.prompt("Name of the output column", solver.outputName);
				if (name == null)
					return;
				solver.outputName = name;
				task = solver;
				result = "Column " + name + " filled in the primary (shots) and secondary (receivers) tables.";
			}
			if (command.equals("Build surface level model")) {
				task = new SurfaceModel();
				// The file is named after the current data set; for example, a current name of
				// "line7" gives line7_levels.sgy in the data folder.
				result = "Written to " + FileUtil.combine(app.getDataFolder(), app.getCurrentName() + "_levels.sgy");
			}
			if (command.equals("Export surface traces...")) {
				// Refused before any question is asked, because the exporter needs the program's
				// surface.
				if (app.getSurface() == null) {
					JOptionPane.showMessageDialog(null, "There is no surface: set up an eikonal model first.", "Tasks",
							JOptionPane.ERROR_MESSAGE);
					return;
				}
				TraceSurfaceExporter exporter = new TraceSurfaceExporter();
				exporter.startValue = Dialogs.pick("Start height (top)", 0);
				exporter.endValue = Dialogs.pick("End height (bottom)", -1000);
				exporter.step = Dialogs.pick("Step", 10);
				exporter.label = Dialogs.prompt("Name of the output file", "surface");
				// Only the file name is checked for a null answer; the heights and step take
				// whatever pick returns.
				if (exporter.label == null)
					return;
				task = exporter;
				result = "Written to " + FileUtil.combine(app.getDataFolder(), exporter.label + ".sgy");
			}
			if (command.equals("Compute HVA semblance of a gather set...")) {
				JFileChooser chooser = new JFileChooser(app.getDataFolder());
				if (chooser.showOpenDialog(null) != JFileChooser.APPROVE_OPTION)
					return;
				HvaTask hva = new HvaTask();
				// A trailing ".idx" is cut off, so "data/shots.idx" becomes "data/shots"; any
				// other path is passed unchanged.
				hva.gathers = new GatherSet(chooser.getSelectedFile().getPath().replaceFirst("\\.idx$", ""));
				hva.mapper = new GatherMapper();
				hva.offsets = new double[hva.gathers.pointCount()];
				// Each offset is the x-y distance of point i from point 0. With point 0 at
				// (100,200) and point i at (103,204), the offset is 5; offsets[0] is always 0.
				for (int i = 0; i < hva.offsets.length; i++)
					hva.offsets[i] = Math.hypot(hva.gathers.getX(i) - hva.gathers.getX(0), hva.gathers.getY(i) - hva.gathers.getY(0));
				hva.saveResults = true;
				task = hva;
				result = "Semblance written to the profile of " + hva.gathers.getName() + " ("
						+ hva.offsets.length + " points) and kept as its values.";
			}
			if (command.equals("Build geometry grid from CSV...")) {
				// GridBuilder2 reads these answers (Dialogs) when it runs
				String[][] questions = { { "Scale", "0.001" }, { "Mode", "full" },
						{ "Input file", FileUtil.combine(app.getDataFolder(), "geometry.csv") },
						{ "Output folder", app.getDataFolder() + java.io.File.separator }, { "Name", "grid" } };
				// Questions are asked in order, and the first one answered with null ends the item
				// before the task is made.
				for (String[] q : questions)
					if (Dialogs.prompt(q[0], q[1]) == null)
						return;
				task = new GridBuilder2();
				// The message reads the answers back, so folder "…/data/" and name "grid" give
				// "…/data/grid".
				result = "Written to " + Dialogs.get("Output folder") + Dialogs.get("Name");
			}
			if (command.equals("Build moveout trends from a column...")) {
				if (app.getTable() == null) {
					JOptionPane.showMessageDialog(null, "There is no current table.", "Tasks", JOptionPane.ERROR_MESSAGE);
					return;
				}
				// The current table is handed to Geometry.use before the task is made, which is
				// why a missing table is refused first.
				Geometry.use(app.getTable());
				task = new HeatGridTask();
				result = "The trends of the cells are in the project's calibration.";
			}
			if (command.equals("Adjust water levels of a table...")) {
				// a level module, not a Task2: it runs at once on samples made from the table's rows
				// (record id = the row's id, sample depth and current/target base level from the columns named)
				String side = Dialogs.prompt("Table to adjust (primary or secondary)", "primary");
				// Each question is asked only if the one before was answered, so the single null
				// test on percent covers all four.
				String depth = side == null ? null : Dialogs.prompt("Depth column", "depth1");
				String base = depth == null ? null : Dialogs.prompt("Base level column", "surface");
				String percent = base == null ? null : Dialogs.prompt("Part of the depth added to the level (%)", "50");
				if (percent == null)
					return;
				// Only the answer "secondary" (any case, surrounding spaces ignored) picks the
				// secondary table; any other answer, a typo included, works on the primary.
				boolean target = side.trim().equalsIgnoreCase("secondary");
				DataTable table = target ? app.getSecondaryTable() : app.getPrimaryTable();
				// The id column and both named columns must all exist before any sample is built;
				// the first one missing stops the item with its name.
				for (String column : new String[] { "id", depth, base })
					if (table.getColumnIndex(column) < 0) {
						JOptionPane.showMessageDialog(null, "The table has no column " + column + ".", "Tasks",
								JOptionPane.ERROR_MESSAGE);
						return;
					}
				if (table.getColumnIndex("WATER_LEVEL") < 0)
					table.addColumn("WATER_LEVEL", DataType.Double);
				WaterLevelTask levels = new WaterLevelTask();
				int d = levels.samples.getSchema().addColumn("sample", "depth", DataType.Double);
				// The level column's group is "target" for the secondary table and "current" for
				// the primary, matching the adjust method chosen below.
				int b = levels.samples.getSchema().addColumn(target ? "target" : "current", "WATER_LEVEL", DataType.Double);
				// One sample per table row, carrying the row's id, depth and base level.
				for (int r = 0; r < table.getRowCount(); r++) {
					Record sample = levels.samples.addRecord();
					sample.id = table.getInt(r, table.getColumnIndex("id"));
					sample.getValues().set(d, table.getDouble(r, table.getColumnIndex(depth)));
					sample.getValues().set(b, table.getDouble(r, table.getColumnIndex(base)));
				}
				// The percentage is passed as the text typed, for example "50".
				levels.argument = percent;
				if (target)
					levels.adjustTargetLevels();
				else
					levels.adjustCurrentLevels();
				// The count shown is the sum of the sizes of the maps in the results' values, not
				// the table's row count.
				JOptionPane.showMessageDialog(null, "Column WATER_LEVEL of the " + (target ? "secondary" : "primary")
						+ " table filled (" + levels.getResults().values.values().stream().mapToInt(java.util.Map::size).sum()
						+ " rows).", "Tasks", JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			if (command.equals("Export the databases of all project folders...")) {
				String folder = Dialogs.prompt("Folder of the exported files", FileUtil.combine(app.getDataFolder(), "export"));
				if (folder == null)
					return;
				// The folder is made before the task runs. The prefix ends with a separator, so
				// file names are simply appended to it.
				FileUtil.ensureDirectory(folder);
				FolderExporter exporter = new FolderExporter();
				exporter.outputPrefix = folder + java.io.File.separator;
				task = exporter;
				result = "Written to " + folder + " (summary.csv and one file per folder and table)";
			}
			if (command.equals("Export a grid attribute per shot...")) {
				GridExporter exporter = new GridExporter();
				// An empty attribute name is accepted; only a null answer stops.
				exporter.sourceName = Dialogs.prompt("Grid attribute (column of grids.csv)", "");
				if (exporter.sourceName == null)
					return;
				// the sequence numbers exported (settings export.firstSequence, export.lastSequence)
				Prefs.put("export.firstSequence", (int) Dialogs.pick("First sequence number", Prefs.get("export.firstSequence", 1)));
				// Each pick defaults to the number saved last time (1 and 10 at first), and the
				// answer is saved back as an int for next time.
				Prefs.put("export.lastSequence", (int) Dialogs.pick("Last sequence number", Prefs.get("export.lastSequence", 10)));
				// The file is named after the attribute; for example, "velocity" gives
				// velocity.txt in the data folder.
				exporter.outputPath = FileUtil.combine(app.getDataFolder(), exporter.sourceName + ".txt");
				task = exporter;
				result = "Written to " + exporter.outputPath;
			}
			if (command.equals("Export trends of the primary table's points")) {
				TrendExportTask exporter = new TrendExportTask();
				exporter.outputPath = FileUtil.combine(app.getDataFolder(), "trends.txt");
				task = exporter;
				result = "Written to " + exporter.outputPath;
			}
			if (command.equals("Sort the current table by key columns...")) {
				String first = Dialogs.prompt("First key column", "");
				if (first == null)
					return;
				String second = Dialogs.prompt("Second key column (empty for none)", "");
				if (second == null)
					return;
				// An empty second key is passed as null, meaning a sort on the first key alone.
				task = new ExternalMerger(first, second.isEmpty() ? null : second);
				// The keys are joined with no separator: "shot" and "rec" give sort_shotrec, and
				// "shot" alone gives sort_shot.
				String base = FileUtil.combine(app.getDataFolder(), "sort_" + first + (second.isEmpty() ? "" : second));
				result = "Written to " + base + " (sorted.bin and its index index.bin)";
			}
			if (command.equals("Fit the eikonal model to the picks")) {
				EikonalSolver solver = new EikonalSolver();
				// The solver works on the program's current eikonal model, and the item stops when
				// there is none.
				solver.model = app.getEikonalModel();
				if (solver.model == null) {
					JOptionPane.showMessageDialog(null, "Set up an eikonal model first.");
					return;
				}
				task = solver;
				result = "The model's speeds are fitted to the SIGNALS table's picks.";
			}
			// runTimed handles its own asking, running and reporting and leaves task null, so the
			// run() call below is skipped.
			if (command.equals("Run plugin chain on current data set (timed)..."))
				runTimed();
			if (task != null)
				run(task, result);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
			JOptionPane.showMessageDialog(null, ex.getMessage(), "Tasks", JOptionPane.ERROR_MESSAGE);
		}
	}

	// a plugin chain named by the user (plugin names, comma separated), null if none is given
	protected static GatherMapper askChain(String question) {
		// A null answer means no chain. Otherwise plugins are added in the order named.
		String names = Dialogs.prompt(question, "");
		if (names == null)
			return null;
		GatherMapper mapper = new GatherMapper();
		for (String name : NameUtil.split(names, ',')) {
			AbstractPlugin plugin = PluginRegistry.find(name);
			// One unknown name rejects the whole chain, not just that plugin.
			if (plugin == null) {
				JOptionPane.showMessageDialog(null, "No plugin named " + name, "Plugins", JOptionPane.ERROR_MESSAGE);
				return null;
			}
			mapper.add(plugin);
		}
		return mapper;
	}

	// maps the current data set through a plugin chain on a worker thread (TimedTask on a
	// WorkerThread); the output becomes the current data set
	protected void runTimed() {
		AppContext2 app = AppContext2.getInstance();
		// Refused before the chain is asked for, since the chain has nothing to map.
		if (app.getDataSet() == null) {
			JOptionPane.showMessageDialog(null, "There is no current data set.", "Plugins", JOptionPane.ERROR_MESSAGE);
			return;
		}
		GatherMapper mapper = askChain("Plugins to run, in order (names, comma separated)");
		if (mapper == null)
			return;
		ThreadOwner owner = new ThreadOwner();
		TimedTask timed = new TimedTask(owner);
		timed.input = app.getDataSet();
		timed.solver = mapper;
		// The chain runs on the owner's thread and this method returns at once; the timer below
		// reports the outcome later.
		owner.start(timed::run);
		javax.swing.Timer timer = new javax.swing.Timer(100, null);
		// The timer fires every 100 ms on the event thread, so the dialogs and setDataSet happen
		// there. Each tick returns early while the task is running or has neither finished nor
		// failed.
		timer.addActionListener(ev -> {
			if (timed.running || !(timed.done || timed.failed))
				return;
			timer.stop();
			// A failure and a missing output end with the same message and leave the current data
			// set unchanged.
			if (timed.failed || timed.output == null) {
				JOptionPane.showMessageDialog(null, "The plugin chain failed.", "Plugins", JOptionPane.ERROR_MESSAGE);
				return;
			}
			app.setDataSet(timed.output);
			JOptionPane.showMessageDialog(null, "Output: " + timed.output.size() + " records in " + timed.duration
					+ " ms; it is now the current data set.", "Plugins", JOptionPane.INFORMATION_MESSAGE);
		});
		timer.start();
	}

	// queues the task alone on the program's TaskManager, runs it and reports how it went
	public static boolean run(Task2 task, String result) {
		TaskManager manager = AppContext2.getInstance().getTaskManager();
		// Anything queued earlier is dropped, so only this task runs.
		manager.clearTasks();
		manager.addTask(task);
		// The task's flags are read as soon as the dialog's constructor returns.
		new ProgressDialog(manager, task.title);
		if (task.failed || task.cancelled) {
			// Cancellation takes priority over the error message; either way the method returns
			// false.
			JOptionPane.showMessageDialog(null, task.title + ": " + (task.cancelled ? "cancelled" : task.errorMessage), "Task failed",
					JOptionPane.ERROR_MESSAGE);
			return false;
		}
		JOptionPane.showMessageDialog(null, task.title + ": done." + (result == null ? "" : "\n" + result), "Task finished",
				JOptionPane.INFORMATION_MESSAGE);
		return true;
	}
}
