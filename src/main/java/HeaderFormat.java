import java.nio.ByteBuffer;
import java.util.ArrayList;

// The trace-header format the report pages read: the enabled header fields of the model's
// config under DataModel.KEY, in order. configure() gives a data set one "header" column per
// field; decode() reads those fields of one trace header into a record's values.
public class HeaderFormat {
	public boolean enabled = true;
	protected final Config config;
	protected final ChangeNotifier notifier = new ChangeNotifier();

	public HeaderFormat(Config config) {
		this.config = config;
	}

	public ChangeNotifier getNotifier() {
		return notifier;
	}

	/**
	 * Builds a new list on each call, holding the enabled fields in config order. configure and
	 * decode rely on this same order, so schema column k matches decoded value k.
	 */
	public ArrayList<ColumnHeader> getFields() {
		ArrayList<ColumnHeader> fields = new ArrayList<ColumnHeader>();
		for (ColumnHeader h : config.getSettings(DataModel.KEY))
			if (h.enabled)
				fields.add(h);
		return fields;
	}

	// a key field and a value field at least
	public boolean isDefined() {
		return getFields().size() >= 2;
	}

	// every field is named and lies within the trace header
	public boolean isComplete() {
		// Each field is read as 4 bytes starting at index, so index + 4 must not exceed
		// TRACE_HEADER_SIZE.
		for (ColumnHeader h : getFields())
			if (h.name == null || h.name.isEmpty() || h.index < 0 || h.index + 4 > TableHeader.TRACE_HEADER_SIZE)
				return false;
		return isDefined();
	}

	public void configure(RecordSchema schema) {
		for (ColumnHeader h : getFields())
			schema.addColumn("header", h.name, DataType.Double);
	}

	public void decode(ByteBuffer buffer, int offset, Column values) {
		ArrayList<ColumnHeader> fields = getFields();
		// Values are written to positions 0..n-1. They line up with the schema only if the field
		// list is unchanged since configure.
		for (int k = 0; k < fields.size(); k++)
			values.set(k, DataModel.decode(fields.get(k), buffer, offset));
	}
}
