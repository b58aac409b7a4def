/**
 * Holds integer model settings read from a DataSet's configuration. Each setting comes through
 * readValue using a section and key pair from the decoded strings table; an absent key gives -9999
 * and a failing read gives 0. Four ten-slot arrays hold per-index minimum and maximum values and
 * counts for indices 1 to k, where k is the count from AppContext2's configuration. load logs
 * errors instead of throwing them, so the fields it read before a failure keep their new values.
 */
public class ModelParams {
	public int iterations;

	public int width;

	public int height;

	public int depth;

	public int stride;

	public int limit;

	public int threshold;

	public int rate;

	public int offset;

	public int scale;

	public int bias;

	public int seed;

	public int minValues[];

	public int maxValues[];

	public int minCounts[];

	public int maxCounts[];

	/**
	 * Section and key names, decoded at class load.
	 */
	private static final String[] strings;

	// configuration keys are stored XOR-encoded
	static {
		String[] strings1 = new String[11];
		strings1[0] = decode("a>\024z\000");
		strings1[1] = decode("f4\021`\034");
		strings1[2] = decode("l/\001|\011q2\013`\033");
		strings1[3] = decode("s:\010{\015");
		strings1[4] = decode("m>\015i\000q");
		strings1[5] = decode("r2\000z\000");
		strings1[6] = decode("h4\000k\004");
		strings1[7] = decode("g2\005}");
		strings1[8] = decode("v/\026g\014`");
		strings1[9] = decode("i2\011g\034");
		strings1[10] = decode("v8\005b\015");
		strings = strings1;
	}

	/**
	 * Uses the same position-mod-5 XOR scheme as the other classes, but with its own keys.
	 */
	private static String decode(String s) {
		char[] ac = s.toCharArray();
		for (int j = 0; j < ac.length; j++) {
			int key;
			switch (j % 5) {
			case 0:
				key = 5;
				break;
			case 1:
				key = 91;
				break;
			case 2:
				key = 100;
				break;
			case 3:
				key = 14;
				break;
			default:
				key = 104;
				break;
			}
			ac[j] = (char) (ac[j] ^ key);
		}
		return (new String(ac)).intern();
	}

	public ModelParams() {
		int flag = ExtremaFinder.flag;
		// The fixed length of 10 means load handles only counts up to 9; index 10 throws, and load
		// logs that error and stops.
		minValues=(new int[10]);
		maxValues=(new int[10]);
		minCounts=(new int[10]);
		maxCounts=(new int[10]);
		if (flag != 0)
			AppContext2.counter++;
	}

	public void load(DataSet dataSet) throws Exception {
		int i = ExtremaFinder.flag;
		try {
			// seed is only set to this sentinel and is never read from the configuration.
			seed = -9999;
			ConfigReader configReader = dataSet.getConfig();
			iterations = readValue(configReader, strings[6], strings[2]);
			width = readValue(configReader, strings[3], strings[5]);
			height = readValue(configReader, strings[3], strings[4]);
			depth = readValue(configReader, strings[3], strings[0]);
			stride = readValue(configReader, strings[3], strings[8]);
			limit = readValue(configReader, strings[3], strings[9]);
			threshold = readValue(configReader, strings[1], strings[5]);
			rate = readValue(configReader, strings[1], strings[4]);
			offset = readValue(configReader, strings[1], strings[0]);
			scale = readValue(configReader, strings[6], strings[10]);
			bias = readValue(configReader, strings[6], strings[7]);
			AppContext2.prepare();
			int k = AppContext2.getInstance().getConfig().getCount();
			// Resets every slot first, so indices that are never loaded, including 0, read as
			// -9999.
			for (int j = 0; j < maxValues.length; j++) {
				minValues[j] = -9999;
				maxValues[j] = -9999;
				minCounts[j] = -9999;
				maxCounts[j] = -9999;
				if (i != 0)
					break;
			}

			// Indexing starts at 1. Values come from section strings[3] and counts from section
			// strings[1], using the same Options keys.
			for (int j = 1; j <= k; j++) {
				minValues[j] = readValue(configReader, strings[3], Options.minKey(j));
				maxValues[j] = readValue(configReader, strings[3], Options.maxKey(j));
				minCounts[j] = readValue(configReader, strings[1], Options.minKey(j));
				maxCounts[j] = readValue(configReader, strings[1], Options.maxKey(j));
				if (i != 0)
					break;
			}

		} catch (Exception exception) {
			ErrorLogger.log(exception);
		}
	}

	/**
	 * Example: a missing key returns -9999; if hasValue or getInt throws, the error is logged and
	 * 0 is returned.
	 */
	public int readValue(ConfigReader configReader, String s, String s2) {
		int i = -9999;
		try {
			if (configReader.hasValue(s, s2))
				i = configReader.getInt(s, s2);
		} catch (Exception exception) {
			ErrorLogger.log(exception);
			i = 0;
		}
		return i;
	}
}
