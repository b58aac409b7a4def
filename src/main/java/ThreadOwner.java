// The owner of the worker threads (WorkerThread, TimedTask): starts them.
// breakLoops is a static guard the export loops test.
public class ThreadOwner {
	public static boolean breakLoops;

	// runs the task on a new WorkerThread owned by this owner
	public WorkerThread start(Task task) {
		WorkerThread thread = new WorkerThread(this, task);
		// The thread is started before it is returned, so the caller always gets a running thread.
		thread.start();
		return thread;
	}
}
