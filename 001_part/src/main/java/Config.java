import java.util.ArrayList;
import java.util.LinkedHashMap;

// Header-field settings (ColumnHeader) kept by format key and field name, e.g. the
// trace-header layout of the "segy" format; also the program's data-file extensions.
public class Config {
	public static String[] extensions = { "csv", "txt" };

	protected final LinkedHashMap<String, ArrayList<ColumnHeader>> settings = new LinkedHashMap<String, ArrayList<ColumnHeader>>();

	public ColumnHeader findSetting(String key, String name) {
		ArrayList<ColumnHeader> list = settings.get(key);
		if (list != null)
			for (ColumnHeader h : list)
				if (h.name.equalsIgnoreCase(name))
					return h;
		return null;
	}

	public boolean hasSetting(String key, String name) {
		return findSetting(key, name) != null;
	}

	// the named setting, created as a 4-byte integer at byte 1 if missing
	public ColumnHeader getSetting(String key, String name) {
		ColumnHeader h = findSetting(key, name);
		if (h == null)
			h = addSetting(key, name, DataType.Int, DataType.Int, 0, OptionFlag.None, 1);
		return h;
	}

	public ColumnHeader addSetting(String key, String name, DataType type, DataType format, int index, OptionFlag scalar,
			int value) {
		ColumnHeader h = new ColumnHeader();
		h.name = name;
		h.type = type;
		h.format = format;
		h.index = index;
		h.byteOrder = scalar;
		h.width = value;
		settings.computeIfAbsent(key, k -> new ArrayList<ColumnHeader>()).add(h);
		return h;
	}

	public ArrayList<ColumnHeader> getSettings(String key) {
		return settings.computeIfAbsent(key, k -> new ArrayList<ColumnHeader>());
	}
}
