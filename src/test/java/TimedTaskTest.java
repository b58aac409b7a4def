/*
 * Checks that TimedTask, started on a WorkerThread by a ThreadOwner, runs its GatherMapper over
 * the input and records the output, duration and done flag. A plugin that throws leaves the task
 * failed, not done and without output.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

// TimedTask maps its input through the GatherMapper on a WorkerThread started by a ThreadOwner.
public class TimedTaskTest {

	// a plugin that adds one record to what it is given
	static class AddRecord extends AbstractPlugin {
		/**
		 * Keeps the data set last processed so that getOutput can hand it back to the mapper.
		 */
		DataSet out;

		@Override
		protected void process(DataSet data) {
			data.addRecord();
			out = data;
		}

		@Override
		public DataSet getOutput(int index) {
			return out;
		}
	}

	static class Failing extends AbstractPlugin {
		@Override
		protected void process(DataSet data) throws Exception {
			throw new Exception("no data");
		}
	}

	/**
	 * Waits up to 5 seconds for the worker; the assertNotSame shows the work ran off the test
	 * thread.
	 */
	static TimedTask runOnWorker(GatherMapper mapper, DataSet input) throws Exception {
		ThreadOwner owner = new ThreadOwner();
		TimedTask timed = new TimedTask(owner);
		timed.input = input;
		timed.solver = mapper;
		WorkerThread worker = owner.start(timed::run);
		worker.join(5000);
		assertNotSame(Thread.currentThread(), worker);
		return timed;
	}

	@Test
	public void mapsInputOnWorkerThread() throws Exception {
		GatherMapper mapper = new GatherMapper();
		mapper.add(new AddRecord());
		mapper.add(new AddRecord());
		DataSet input = new DataSet();
		input.addRecord();
		TimedTask timed = runOnWorker(mapper, input);
		assertTrue(timed.done);
		assertFalse(timed.failed);
		assertFalse(timed.running);
		// One input record plus one from each of the two AddRecord plugins gives 3.
		assertEquals(3, timed.output.size());
		assertTrue(timed.duration >= 0);
	}

	@Test
	public void failureIsReported() throws Exception {
		GatherMapper mapper = new GatherMapper();
		mapper.add(new Failing());
		TimedTask timed = runOnWorker(mapper, new DataSet());
		assertFalse(timed.done);
		assertTrue(timed.failed);
		assertFalse(timed.running);
		// The thrown exception leaves output unset.
		assertNull(timed.output);
	}
}
