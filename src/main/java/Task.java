// A piece of work that a WorkerThread runs off the event thread.
public interface Task {
	/**
	 * May throw any exception; handling it is left to whoever runs the task.
	 */
	void execute() throws Exception;
}
