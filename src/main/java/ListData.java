import java.util.ArrayList;
import java.util.List;

// A titled list of keyed entries, as shown by ItemListPanel.
public class ListData {
	public String title;
	public List<ListEntry> entries = new ArrayList<ListEntry>();

	public ListData(String title) {
		this.title = title;
	}

	public ListData() {
	}

	// the data set whose records groupBy splits into frames
	protected DataSet source;

	public List<FrameGroup> groups = new ArrayList<FrameGroup>();

	public void load(DataSet data) {
		// Earlier frames are dropped, and groupBy must run again to rebuild them.
		source = data;
		groups.clear();
	}

	// splits the loaded records into one frame per value of column group/name, in the order the
	// values first come; without that column all records make one frame
	public void groupBy(String group, String name) {
		groups.clear();
		// load must have run first, since source is read here.
		RecordSchema schema = source.getSchema();
		int column = schema.getColumnIndex(group, name);
		java.util.LinkedHashMap<String, FrameGroup> byKey = new java.util.LinkedHashMap<String, FrameGroup>();
		for (int r = 0; r < source.size(); r++) {
			Record record = source.getRecord(r);
			String key = column < 0 ? "" : record.getValues().getText(column);
			FrameGroup frame = byKey.get(key);
			if (frame == null) {
				frame = new FrameGroup(key);
				// Each new frame copies the full column layout. The records themselves are shared
				// with source, not copied.
				for (int c = 0; c < schema.getColumnCount(); c++)
					frame.data.getSchema().addColumn(schema.getGroup(c), schema.getName(c), schema.getType(c));
				byKey.put(key, frame);
			}
			frame.data.records.add(record);
		}
		groups.addAll(byKey.values());
	}

	public String getLabel(int index) {
		// index must be within entries.
		return entries.get(index).label;
	}
}
