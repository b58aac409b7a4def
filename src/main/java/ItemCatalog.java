// A named catalog of entries (CatalogItem), saved as a text file, one entry a line
// (name, kind, fixed flag separated by tabs), in the "catalogs" folder of the current profile.
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

public class ItemCatalog {
	public static final String EXTENSION = ".catalog";

	protected final ArrayList<CatalogItem> items = new ArrayList<CatalogItem>();

	public static ItemCatalog create() {
		return new ItemCatalog();
	}

	public static String getFolder() {
		return FileUtil.resolveFolder(AppContext2.getInstance().getCurrentPath(), "catalogs");
	}

	public static boolean exists(String name) {
		return FileUtil.exists(FileUtil.combine(getFolder(), name + EXTENSION));
	}

	// the names of the saved catalogs
	public static ArrayList<String> getItems() {
		ArrayList<String> names = new ArrayList<String>();
		for (String file : FileUtil.listFiles(getFolder(), false))
			if (file.endsWith(EXTENSION))
				names.add(file.substring(0, file.length() - EXTENSION.length()));
		// Natural String order, so the sort is case-sensitive.
		java.util.Collections.sort(names);
		return names;
	}

	public static ItemCatalog load(String name) throws IOException {
		ItemCatalog catalog = new ItemCatalog();
		for (String line : Files.readAllLines(new File(getFolder(), name + EXTENSION).toPath(), StandardCharsets.UTF_8)) {
			// Limit -1 keeps trailing empty fields, so an empty flag still yields three parts.
			// Shorter lines are skipped.
			String[] parts = line.split("\t", -1);
			if (parts.length < 3)
				continue;
			// valueOf throws on an unknown kind, which ends the whole load.
			CatalogItem item = new CatalogItem(ChoiceType.valueOf(parts[1]), catalog);
			item.name = parts[0];
			// Anything but "true" (any case) reads as false.
			item.fixed = Boolean.valueOf(parts[2]);
			catalog.addItem(item);
		}
		return catalog;
	}

	public void addItem(CatalogItem item) {
		items.add(item);
	}

	public int getItemCount() {
		return items.size();
	}

	public CatalogItem getItem(int index) {
		return items.get(index);
	}

	public int indexOf(CatalogItem item) {
		return items.indexOf(item);
	}

	public void save(String name) throws IOException {
		ArrayList<String> lines = new ArrayList<String>();
		for (CatalogItem item : items)
			lines.add(item.name + "\t" + item.type + "\t" + item.fixed);
		Files.write(new File(getFolder(), name + EXTENSION).toPath(), lines, StandardCharsets.UTF_8);
	}

	// the tables the catalog's charts read: the project's primary (measured) and secondary (calculated) tables
	public DataTable getPrimaryTable() {
		return AppContext2.getInstance().getPrimaryTable();
	}

	public DataTable getSecondaryTable() {
		return AppContext2.getInstance().getSecondaryTable();
	}

	// the column a chart of [type] of entry [index] reads: the entry's name
	public String getKey(int index, ChartType type) {
		return items.get(index).name;
	}
}
