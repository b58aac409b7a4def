/*
 * Values are held as strings in a Properties object, so each read parses its text back. A read
 * returns the given default when the key is missing or its text is not a number of the requested
 * type.
 */
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

// Named settings of a control or a view (key -> number), saved to and loaded from a properties file.
public class ComponentConfig
{
	protected final Properties values = new Properties();

	public void put(String key, int value)
	{
		values.setProperty(key, Integer.toString(value));
	}

	public void put(String key, double value)
	{
		values.setProperty(key, Double.toString(value));
	}

	public int get(String key, int def)
	{
		try
		{
			// A value stored by put(key, double), e.g. "2.0", fails Integer.parseInt here and
			// yields the default.
			return Integer.parseInt(values.getProperty(key));
		}
		catch (Exception e)
		{
			return def;
		}
	}

	public double get(String key, double def)
	{
		try
		{
			return Double.parseDouble(values.getProperty(key));
		}
		catch (Exception e)
		{
			return def;
		}
	}

	public void saveToFile(String path) throws Exception
	{
		try (FileOutputStream out = new FileOutputStream(path))
		{
			values.store(out, null);
		}
	}

	public void loadFromFile(String path) throws Exception
	{
		try (FileInputStream in = new FileInputStream(path))
		{
			// Loading adds keys and overwrites equal ones, but keeps any keys the file does not
			// contain.
			values.load(in);
		}
	}
}
