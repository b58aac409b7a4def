/*
 * Exercises the runner pieces: TaskManager queues Task2 steps, TaskTestUtil.runQueue runs them,
 * ProgressTracker holds status rows and a capped percent, ProgressPanel shows that percent on a
 * bar, and a BackgroundTask can be aborted before it runs.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

// The runner: tasks queued in a TaskManager run through ProgressDialog/BackgroundTask,
// the tracker feeds ProgressPanel, and the listeners hear of each finished task.
public class ProgressDialogTest {

	/**
	 * A minimal task whose ok flag decides whether execute succeeds, so one queue can hold a
	 * passing and a failing task.
	 */
	static class Step extends Task2 {
		int runs;
		boolean ok = true;

		Step(String name) {
			title = name;
		}

		@Override
		public boolean execute(StatusSink status) {
			runs++;
			status.setRatio(50);
			status.setStatus("half");
			if (!ok) {
				errorMessage = "bad";
				failed = true;
			}
			return ok;
		}
	}

	@Test
	public void dialogRunsAllQueuedTasksAndCloses() throws Exception {
		TaskManager manager = new TaskManager();
		Step a = new Step("a"), b = new Step("b");
		b.ok = false;
		manager.addTask(a);
		manager.addTask(b);
		int[] updates = new int[1];
		Listener listener = parent -> updates[0]++;
		manager.addListener(listener);
		TaskTestUtil.runQueue(manager);
		assertEquals(1, a.runs);
		assertEquals(1, b.runs);
		assertTrue(b.failed);
		// Both tasks run and the listener is called twice, once per finished task, although b
		// fails.
		assertEquals(2, updates[0]);
	}

	@Test
	public void trackerRowsAndPercent() {
		ProgressTracker tracker = new ProgressTracker();
		tracker.setRatio(25);
		tracker.setStatus("x");
		tracker.setTitle("job");
		// setStatus fills row 3 and setTitle row 0; takeRow returns a row's text and clears it.
		assertTrue(tracker.isRowSet(3));
		assertEquals("x", tracker.takeRow(3));
		assertFalse(tracker.isRowSet(3));
		assertEquals("job", tracker.takeRow(0));
		assertEquals(25.0, tracker.takePercent());
		tracker.setRatio(150);
		// A ratio of 150 is capped at 100 percent.
		assertEquals(100.0, tracker.takePercent());
		assertTrue(tracker.elapsedText().contains("free"));
	}

	@Test
	public void panelShowsTrackerPercent() throws Exception {
		BackgroundTask task = new BackgroundTask() {
			@Override
			public void run() {
				try {
					Thread.sleep(5000);
				} catch (InterruptedException e) {
				}
			}
		};
		task.setTaskManager(new TaskManager());
		ProgressPanel panel = new ProgressPanel(task);
		task.startWork();
		task.getTracker().setRatio(42);
		panel.refreshDisplay();
		// The bar's value is ten times the ratio, so 42 shows as 420.
		assertEquals(420, panel.progressBar.getValue());
		task.interrupt();
	}

	@Test
	public void hasActiveAndAbort() {
		TaskManager manager = new TaskManager();
		Step a = new Step("a"), b = new Step("b");
		b.active = true;
		manager.addTask(a);
		assertFalse(manager.hasActive());
		manager.addTask(b);
		assertTrue(manager.hasActive());
		BackgroundTask worker = new BackgroundTask();
		worker.setTaskManager(manager);
		// Aborting before run makes the worker stop and finish at once, so the queued task a still
		// has 0 runs.
		worker.abort();
		worker.run();
		assertTrue(worker.isStopped());
		assertTrue(worker.isFinished());
		assertEquals(0, a.runs);
	}
}
