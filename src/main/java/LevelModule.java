import java.util.HashMap;

// Base of the processing modules that adjust the levels of sample records (WaterLevelTask):
// samples are the records to adjust, argument the user's parameter (a percentage), and the
// results keep the new value of each record by group, name and record id.
public abstract class LevelModule {
	protected final int capacity;
	public DataSet samples = new DataSet();
	public String argument = "";
	protected final Results results = new Results();

	public LevelModule(int capacity) {
		this.capacity = capacity;
	}

	public Results getResults() {
		return results;
	}

	// the new values by "group.name", then by record id
	public static class Results {
		public final HashMap<String, HashMap<Integer, Double>> values = new HashMap<String, HashMap<Integer, Double>>();

		public void put(String group, String name, int id, double value) {
			// Group and name are joined with a dot into one key. The inner map is made on first
			// use, and a second put for the same key and record id replaces the earlier value.
			values.computeIfAbsent(group + "." + name, k -> new HashMap<Integer, Double>()).put(id, value);
		}
	}

	// writes the levels into the current (primary) table
	public abstract void adjustCurrentLevels();

	// writes the levels into the target (secondary) table
	public abstract void adjustTargetLevels();
}
