/*
 * Each typed get and put maps to one key of the shared preference node, and lists are kept there
 * as newline-joined text. getList parses a list once and caches it by key, and put(key, list)
 * replaces both the cache and the stored text.
 */
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.prefs.Preferences;

// The program's preference store: values are kept between runs in the user's
// java.util.prefs node of this program.
public class Prefs {

	private static final Preferences node = Preferences.userRoot().node("seismic-desktop");

	private static final HashMap<String, ArrayList<String>> lists = new HashMap<String, ArrayList<String>>();

	public static boolean contains(String key) {
		// The null default tells an absent key from a stored value.
		return node.get(key, null) != null;
	}

	public static String get(String key, String def) {
		return node.get(key, def);
	}

	public static boolean get(String key, boolean def) {
		return node.getBoolean(key, def);
	}

	public static double get(String key, double def) {
		return node.getDouble(key, def);
	}

	public static int get(String key, int def) {
		// Reading with getDouble accepts values written by either put(int) or put(double); a
		// stored 2.7 comes back as 2.
		return (int) node.getDouble(key, def);
	}

	public static void put(String key, String value) {
		node.put(key, value);
	}

	public static void put(String key, boolean value) {
		node.putBoolean(key, value);
	}

	public static void put(String key, double value) {
		node.putDouble(key, value);
	}

	public static void put(String key, int value) {
		node.putInt(key, value);
	}

	// a list of strings, kept one item a line
	public static synchronized ArrayList<String> getList(String key) {
		// Later calls return this same list object. Edits to it are seen by other callers but are
		// stored only through put(key, list).
		ArrayList<String> list = lists.get(key);
		if (list == null) {
			list = new ArrayList<String>();
			String s = node.get(key, "");
			// Without this check, an empty stored text would split into one empty item.
			if (!s.isEmpty())
				list.addAll(Arrays.asList(s.split("\n")));
			lists.put(key, list);
		}
		return list;
	}

	public static synchronized void put(String key, List<String> items) {
		lists.put(key, new ArrayList<String>(items));
		node.put(key, String.join("\n", items));
	}
}
