/*
 * Runs the queued tasks on a daemon worker thread while other threads read its table model and
 * flags. setTaskManager must come before startWork, since run walks the states array sized there
 * and stays empty until then. togglePause and abort only set volatile flags, which the loop checks
 * before starting each task. Each task's outcome and time are written into parallel arrays, and
 * tableChanged marks the tracker so the panel redraws the rows.
 */
import javax.swing.table.AbstractTableModel;

// The thread behind ProgressDialog: runs the tasks of a TaskManager one after the
// other (init, then execute with its ProgressTracker), and keeps a table model of
// the tasks with their state, message and time for ProgressPanel.
public class BackgroundTask extends Thread {

	// columns of the table model
	public int wideColumn = 0;
	/**
	 * Indexes that getValueAt compares against, so they decide which data sit under each fixed
	 * header; any other column index shows the time.
	 */
	public int secondWideColumn = 1;
	public int mediumColumn = 2;
	public int narrowColumn = 3;

	protected TaskManager taskManager = new TaskManager();
	protected ProgressTracker tracker = new ProgressTracker();
	/**
	 * Empty until setTaskManager, so the model has no rows and run does nothing.
	 */
	protected String[] states = new String[0];
	protected String[] times = new String[0];
	protected Task2 current;
	protected volatile boolean paused = false;
	protected volatile boolean stopped = false;
	protected volatile boolean finished = false;

	protected AbstractTableModel tableModel = new AbstractTableModel() {
		private final String[] names = { "Task", "Message", "State", "Time" };

		@Override
		public int getRowCount() {
			return states.length;
		}

		@Override
		public int getColumnCount() {
			return names.length;
		}

		@Override
		public String getColumnName(int column) {
			return names[column];
		}

		@Override
		public Object getValueAt(int row, int column) {
			Task2 task = taskManager.getTask(row);
			// A row without a task shows blank text in every column.
			if (task == null)
				return "";
			if (column == wideColumn)
				return task.title;
			if (column == secondWideColumn)
				return task.errorMessage;
			if (column == mediumColumn)
				return states[row];
			return times[row];
		}
	};

	public BackgroundTask() {
		// A daemon thread does not keep the JVM running once every other thread has ended.
		setDaemon(true);
	}

	public void setTaskManager(TaskManager taskManager) {
		this.taskManager = taskManager;
		int n = taskManager.taskCount();
		states = new String[n];
		times = new String[n];
		// Every row starts as Waiting with no time until the worker reaches it.
		for (int i = 0; i < n; i++) {
			states[i] = "Waiting";
			times[i] = "";
		}
	}

	public AbstractTableModel getTableModel() {
		return tableModel;
	}

	public ProgressTracker getTracker() {
		return tracker;
	}

	public void startWork() {
		// A Thread can be started only once, so a second call throws IllegalThreadStateException.
		start();
	}

	public void togglePause() {
		// Only checked before each task starts, so the task already running is not held.
		paused = !paused;
	}

	// stops the running task (through its cancelled flag) and every later one
	public void abort() {
		stopped = true;
		// A local copy, because the worker can set current to null between the check and the
		// write.
		Task2 task = current;
		if (task != null)
			task.cancelled = true;
	}

	public boolean isStopped() {
		return stopped;
	}

	public boolean isFinished() {
		return finished;
	}

	// asks ProgressPanel to redraw the table
	protected void tableChanged() {
		tracker.setTableChanged(true);
	}

	@Override
	public void run() {
		try {
			for (int i = 0; i < states.length; i++) {
				// Polls every 200 ms, and abort ends the wait at once.
				while (paused && !stopped)
					Thread.sleep(200);
				if (stopped)
					break;
				Task2 task = taskManager.getTask(i);
				current = task;
				states[i] = "Running";
				tracker.setTitle(task.title);
				tracker.setRatio(0);
				tracker.touch();
				tableChanged();
				long start = System.currentTimeMillis();
				boolean ok;
				try {
					task.init();
					ok = task.execute(tracker);
				} catch (Exception | Error ex) {
					ErrorLogger.log(ex);
					task.errorMessage = ex.toString();
					task.failed = true;
					ok = false;
				}
				if (!ok)
					task.failed = true;
				// Cancelled outranks failed: a cancelled task that also returned false shows
				// Cancelled.
				if (task.cancelled)
					states[i] = "Cancelled";
				else if (task.failed)
					states[i] = "Failed";
				else
					states[i] = "Done";
				// Whole seconds, truncated: 1999 ms becomes 1.
				times[i] = TimeFormat.formatSeconds((int) ((System.currentTimeMillis() - start) / 1000));
				tracker.setRatio(100);
				tableChanged();
				taskManager.notifyListeners();
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
		current = null;
		// Set last, so a reader that sees finished also sees every row's final state.
		finished = true;
	}
}
