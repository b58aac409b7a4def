import java.util.ArrayList;
import java.util.LinkedHashMap;

// Header-field settings (ColumnHeader) kept by format key and field name, e.g. the
// trace-header layout of the "segy" format; also the program's data-file extensions.
public class Config {
	public static String[] extensions = { "csv", "txt" };

	protected final LinkedHashMap<String, ArrayList<ColumnHeader>> settings = new LinkedHashMap<String, ArrayList<ColumnHeader>>();

	// a settings file: one field a line, "key,name,type,byte,width" (type a DataType name, byte
	// its first byte, from 1); validate() reads it and names the first bad line in errorMessage
	protected String path;
	public String errorMessage = "";

	public void setPath(String path) {
		this.path = path;
	}

	// reads the settings file at [path] (see validate); false, with errorMessage, if it is bad
	public boolean load(String path) {
		setPath(path);
		return validate(false);
	}

	public boolean isReadable() {
		return path != null && new java.io.File(path).isFile() && new java.io.File(path).canRead();
	}

	// reads the file's fields; a chart needs two fields at least (its x and y)
	public boolean validate(boolean chartForm) {
		// Settings are cleared first. On a bad line, the fields read before it stay in settings.
		settings.clear();
		errorMessage = "";
		int count = 0, n = 0;
		try {
			for (String line : java.nio.file.Files.readAllLines(new java.io.File(path).toPath())) {
				n++;
				// Blank and # lines still count in n, so the message gives the file's own line
				// number.
				if (line.trim().isEmpty() || line.trim().startsWith("#"))
					continue;
				ArrayList<String> f = NameUtil.split(line, ',');
				try {
					if (f.size() != 5 || f.get(0).isEmpty() || f.get(1).isEmpty())
						throw new IllegalArgumentException();
					// An unknown type name, or a non-numeric byte or width (NumberFormatException
					// is an IllegalArgumentException), ends in the line error. The type is also
					// used as the format.
					DataType type = DataType.valueOf(f.get(2));
					int index = Integer.parseInt(f.get(3));
					int width = Integer.parseInt(f.get(4));
					if (index < 1 || width < 1)
						throw new IllegalArgumentException();
					addSetting(f.get(0), f.get(1), type, type, index, OptionFlag.None, width);
					count++;
				} catch (IllegalArgumentException e) {
					errorMessage = "Line " + n + " is not key,name,type,byte,width";
					return false;
				}
			}
		} catch (java.io.IOException e) {
			errorMessage = e.getMessage();
			return false;
		}
		// This is checked before the empty case, so a chart file with no fields reports the chart
		// message.
		if (chartForm && count < 2) {
			errorMessage = "A chart needs two fields";
			return false;
		}
		if (count < 1) {
			errorMessage = "The file has no fields";
			return false;
		}
		return true;
	}

	/**
	 * The key must match exactly and the name ignores case. With duplicates, the first one added
	 * wins.
	 */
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
		// scalar is stored as byteOrder and value as width.
		h.byteOrder = scalar;
		h.width = value;
		settings.computeIfAbsent(key, k -> new ArrayList<ColumnHeader>()).add(h);
		return h;
	}

	/**
	 * An unknown key gets an empty list, which is kept.
	 */
	public ArrayList<ColumnHeader> getSettings(String key) {
		return settings.computeIfAbsent(key, k -> new ArrayList<ColumnHeader>());
	}
}
