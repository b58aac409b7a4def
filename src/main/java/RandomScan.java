import java.util.ArrayList;
import java.util.Collections;

// A scan over the project's data sets: [samples] iterations, each pointing at one data set
// (in order, or in a shuffled order); the owner hears the progress.
public class RandomScan {
	public final ArrayList<ScanState> states = new ArrayList<ScanState>();
	public boolean shuffle;

	public void run(RunPanel owner, int samples) {
		states.clear();
		int count = AppContext2.getInstance().getDataSets().size();
		// With no data sets, states stay empty and no progress is reported.
		if (count == 0)
			return;
		// One order serves the whole run: every state shares the same indices array, shuffled or
		// not.
		ArrayList<Integer> order = new ArrayList<Integer>();
		for (int i = 0; i < count; i++)
			order.add(i);
		if (shuffle)
			Collections.shuffle(order);
		int[] indices = new int[count];
		for (int i = 0; i < count; i++)
			indices[i] = order.get(i);
		for (int i = 0; i < samples; i++) {
			ScanState state = new ScanState(owner);
			state.step = i + 1;
			state.indices = indices;
			// Positions wrap around the data sets: 3 data sets and 7 samples give positions 0, 1,
			// 2, 0, 1, 2, 0.
			state.position = i % count;
			states.add(state);
			// Progress ends at 100 on the last sample; 4 samples report 25, 50, 75 and 100.
			owner.setProgress(100.0 * (i + 1) / samples);
		}
	}
}
