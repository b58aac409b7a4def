import java.util.ArrayList;
import java.util.List;

// A titled list of keyed entries, as shown by ItemListPanel.
public class ListData {
	public String title;
	public List<ListEntry> entries = new ArrayList<ListEntry>();

	public ListData(String title) {
		this.title = title;
	}

	public String getLabel(int index) {
		return entries.get(index).label;
	}
}
