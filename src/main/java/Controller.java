import java.util.ArrayList;

// The controller a linked form (LinkedPanel) is bound to: it holds the project's entries
// (name, description, path) that its forms show and edit.
public class Controller {

	public final ArrayList<ProjectEntry> entries = new ArrayList<ProjectEntry>();

	// an action of a screen that is bound to no form: nothing to update
	public static void handleAction() {
	}

	// adds an entry and returns it
	public ProjectEntry addEntry(String name, String description, String path) {
		// The entry is created with this controller as its owner. Entries keep insertion order,
		// and duplicate names are allowed.
		ProjectEntry entry = new ProjectEntry(this);
		entry.name = name;
		entry.description = description;
		entry.path = path;
		entries.add(entry);
		return entry;
	}
}
