/*
 * Settings are held as text in one Properties object, and each key is read or written under this
 * descriptor's prefix. Children share that object, so a value put through a child is stored in,
 * and saved with, the parent's file under "name.key". The typed getters parse the stored text and
 * give the default only when the key is absent.
 */
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

// A set of named settings (key = value) kept in a properties file: the description
// files of data sets, grids and transforms. A child is the subset of keys under "name.".
public class FieldDescriptor
{
	protected final Properties values;
	protected final String prefix;

	public FieldDescriptor()
	{
		this(new Properties(), "");
	}

	protected FieldDescriptor(Properties values, String prefix)
	{
		this.values = values;
		this.prefix = prefix;
	}

	public FieldDescriptor getChild(String name)
	{
		// Prefixes nest: getChild("grid").getChild("x") reads and writes keys beginning "grid.x.".
		return new FieldDescriptor(values, prefix + name + ".");
	}

	public void put(String key, Object value)
	{
		values.setProperty(prefix + key, String.valueOf(value));
	}

	public void setDouble(String key, double value)
	{
		put(key, value);
	}

	public boolean contains(String key)
	{
		return values.getProperty(prefix + key) != null;
	}

	public String getValue(String key, String defaultValue)
	{
		return values.getProperty(prefix + key, defaultValue);
	}

	public double getDouble(String key, double defaultValue)
	{
		String v = values.getProperty(prefix + key);
		// A value that is present but can't be parsed throws NumberFormatException; the default is
		// not used.
		return v == null ? defaultValue : Double.parseDouble(v.trim());
	}

	public boolean getBoolean(String key, boolean defaultValue)
	{
		String v = values.getProperty(prefix + key);
		return v == null ? defaultValue : Boolean.parseBoolean(v.trim());
	}

	public int getInt(String key, int defaultValue)
	{
		String v = values.getProperty(prefix + key);
		// The text is parsed as a double and then truncated, so "3.9" gives 3 and "1e3" gives
		// 1000.
		return v == null ? defaultValue : (int) Double.parseDouble(v.trim());
	}

	// a colour kept as its RGB number
	public java.awt.Color getColor(String key, java.awt.Color defaultValue)
	{
		String v = values.getProperty(prefix + key);
		return v == null ? defaultValue : new java.awt.Color(Integer.parseInt(v.trim()));
	}

	public void putColor(String key, java.awt.Color color)
	{
		// The mask drops the alpha bits, so only RGB is stored and getColor rebuilds an opaque
		// colour.
		put(key, color.getRGB() & 0xffffff);
	}

	public void load(String path) throws Exception
	{
		FileInputStream in = new FileInputStream(path);
		try
		{
			// Loaded keys merge into those already held, and a duplicate key takes the file's
			// value.
			values.load(in);
		}
		finally
		{
			in.close();
		}
	}

	public void save(String path) throws Exception
	{
		FileOutputStream out = new FileOutputStream(path);
		try
		{
			values.store(out, null);
		}
		finally
		{
			out.close();
		}
	}
}
