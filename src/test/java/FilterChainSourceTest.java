/*
 * Builds FilterChainSource tasks from a test source stage and a GammaFilter. One task runs through
 * a TaskManager queue, and the test checks that each data set the source produced was squared.
 * Direct execute calls then check three error messages: an empty chain, a first stage that is not
 * ready, and a source with nothing to read. The source keeps every DataSet it makes, so the test
 * can inspect those same objects after the run.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;

import org.junit.jupiter.api.Test;

// FilterChainSource runs a plugin chain: every data set the first (source) stage reads goes
// through the later stages; here a GammaFilter squares the samples.
public class FilterChainSourceTest {

	// a source stage that yields [count] data sets of one record with samples 1, 2, 3
	static class Source extends AbstractPlugin {
		/**
		 * count is how many data sets open promises; left counts them down in loadNext.
		 */
		int count, left;
		boolean ready = true;
		DataSet current;
		final ArrayList<DataSet> produced = new ArrayList<>();

		Source(int count) {
			this.count = count;
			title = "source";
		}

		@Override
		public boolean isReady() {
			return ready;
		}

		@Override
		public boolean open() {
			// Resets left, so a reopened source yields count sets again; it returns false when
			// count is 0, which the third error case relies on.
			left = count;
			return count > 0;
		}

		@Override
		public boolean loadNext() {
			// Post-decrement: with count 3, left is 3, 2 and 1 on three successful calls, and the
			// fourth call sees 0 and returns false.
			if (left-- <= 0)
				return false;
			current = new DataSet();
			current.addRecord().getSeries().setValues(new float[] { 1, 2, 3 }, 3);
			produced.add(current);
			return true;
		}

		@Override
		public DataSet getCurrentData() {
			return current;
		}
	}

	/**
	 * Puts the given stages into a fresh GatherMapper in order, the first being the source.
	 */
	static FilterChainSource chain(AbstractPlugin... stages) {
		FilterChainSource task = new FilterChainSource();
		task.stages = new GatherMapper();
		for (AbstractPlugin p : stages)
			task.stages.add(p);
		return task;
	}

	@Test
	public void everyDataSetPassesThroughTheChain() throws Exception {
		Source source = new Source(3);
		GammaFilter gamma = new GammaFilter();
		gamma.setGamma(2.0);
		FilterChainSource task = chain(source, gamma);
		TaskManager manager = new TaskManager();
		manager.addTask(task);
		TaskTestUtil.runQueue(manager);
		// errorMessage is passed as the assertion message, so a failure shows why the task failed.
		assertFalse(task.failed, task.errorMessage);
		assertEquals(3, source.produced.size());
		assertTrue(task.context.active);
		for (DataSet ds : source.produced) {
			float[] v = new float[3];
			ds.getRecord(0).getSeries().copyTo(v);
			// Gamma 2 turns 1, 2, 3 into 1, 4, 9; the values are read from the source's own
			// DataSet objects.
			assertArrayEquals(new float[] { 1, 4, 9 }, v, 1e-4f);
		}
	}

	@Test
	public void chainErrors() {
		FilterChainSource empty = chain();
		// Calling execute directly with a new ProgressTracker reports each error without going
		// through a queue.
		assertFalse(empty.execute(new ProgressTracker()));
		assertEquals("The chain has no stages", empty.errorMessage);
		Source notReady = new Source(1);
		notReady.ready = false;
		FilterChainSource task = chain(notReady);
		assertFalse(task.execute(new ProgressTracker()));
		assertEquals("The first stage is not ready", task.errorMessage);
		FilterChainSource nothing = chain(new Source(0));
		assertFalse(nothing.execute(new ProgressTracker()));
		assertEquals("The first stage has nothing to read", nothing.errorMessage);
	}
}
