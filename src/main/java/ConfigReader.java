import java.util.LinkedHashMap;

// The settings of a data set or of the project: values kept by section and key.
public class ConfigReader
{
	protected final LinkedHashMap<String, String> values = new LinkedHashMap<String, String>();

	protected static String key(String section, String key)
	{
		// Keys are joined with a dot, so section "a.b" with key "c" and section "a" with key "b.c"
		// share the entry "a.b.c".
		return section + "." + key;
	}

	public void setValue(String section, String key, Object value)
	{
		values.put(key(section, key), String.valueOf(value));
	}

	public boolean hasValue(String section, String key)
	{
		return values.containsKey(key(section, key));
	}

	public String getText(String section, String key)
	{
		return values.get(key(section, key));
	}

	public int getInt(String section, String key)
	{
		// The value is parsed as a double and truncated toward zero: "3.9" gives 3. A missing key
		// throws NullPointerException.
		return (int) Double.parseDouble(values.get(key(section, key)).trim());
	}

	// the number of values held
	public int getCount()
	{
		return values.size();
	}

	// Adds the values of a properties file whose keys are "section.key".
	public void load(String path) throws Exception
	{
		java.util.Properties p = new java.util.Properties();
		java.io.FileInputStream in = new java.io.FileInputStream(path);
		try
		{
			p.load(in);
		}
		finally
		{
			in.close();
		}
		// A file value replaces any value already held under the same key.
		for (String name : p.stringPropertyNames())
			values.put(name, p.getProperty(name));
	}
}
