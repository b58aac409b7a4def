// What a dialog hands back on OK: its entries by key.
import java.util.LinkedHashMap;
import java.util.Map;

public class DialogResult {
	/**
	 * LinkedHashMap returns the entries in the order they were put.
	 */
	public final Map<String, Object> properties = new LinkedHashMap<String, Object>();
}
