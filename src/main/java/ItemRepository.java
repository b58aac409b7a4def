import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

// The project's repository of named entries: one sub-folder of <data folder>/repository per entry.
// Listeners hear each entry created (VersionAdded).
public class ItemRepository {
	protected final String folder;
	protected final ArrayList<EntryListener> listeners = new ArrayList<EntryListener>();

	public ItemRepository(String folder) {
		this.folder = folder;
	}

	public void addEntryListener(EntryListener listener) {
		// A listener registered twice is notified once.
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	// the entry names, sorted
	public ArrayList<String> getNames() {
		ArrayList<String> names = new ArrayList<String>();
		File[] files = new File(folder).listFiles();
		// listFiles gives null for a missing or unreadable folder, which leaves the list empty.
		if (files != null)
			for (File f : files)
				if (f.isDirectory())
					names.add(f.getName());
		Collections.sort(names);
		return names;
	}

	// creates the entry (its folder) and returns its name
	public String createEntry(String name) throws Exception {
		File dir = new File(folder, name);
		// An existing folder is no error; listeners still hear VersionAdded.
		if (!dir.isDirectory() && !dir.mkdirs())
			throw new Exception("Cannot create the entry " + dir);
		// The copy lets a listener register another while being notified.
		for (EntryListener l : new ArrayList<EntryListener>(listeners))
			l.onEntry(name, RepositoryEvent.VersionAdded);
		return name;
	}
}
