// The kinds of table a data page or mapping dialog works on, and the property bags the
// import steps fill (name -> value) for the steps after them.
import java.util.HashMap;

public enum Parameters {
	Geometry, Import, StackTraceTable;

	/**
	 * Shared mutable static maps, one per class loader. HashMap is unsynchronized.
	 */
	public static final HashMap<String, Object> properties = new HashMap<String, Object>();
	public static final HashMap<String, Object> values = new HashMap<String, Object>();
}
