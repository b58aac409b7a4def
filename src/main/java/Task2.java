// Base class of the long jobs: TaskManager queues them and BackgroundTask runs
// each one, calling init() and then execute(StatusSink) off the event thread.
public abstract class Task2 {

	// settings each job sets in its constructor
	public boolean active;
	/**
	 * Title and errorMessage start empty rather than null, so run can show them even when a job
	 * never sets them.
	 */
	public String title = "";
	public boolean modal;
	public int capacity;

	// set by the runner when the user aborts; jobs test it in their loops
	public boolean cancelled;

	// set by the job when it fails
	public boolean failed;
	public String errorMessage = "";

	// called by the runner just before execute
	protected void init() {
	}

	// does the work, reporting progress to status; false on failure
	public abstract boolean execute(StatusSink status);
}
