// An entry of the chart catalog (guard statics the code tests).
public class CatalogItem {
	/**
	 * Static counters and flags shared by every entry. A nonzero skipFlag shortens the loops in
	 * CatalogEditDialog.
	 */
	public static int state, flag, skipFlag, breakFlag, checkFlag;

	// a row of a catalog: its name, its kind and whether it is fixed
	public String name;
	public ChoiceType type;
	public Boolean fixed = false;
	protected final ItemCatalog catalog;

	public CatalogItem(ChoiceType type, ItemCatalog catalog) {
		this.type = type;
		this.catalog = catalog;
		// The name ends with the 1-based position the entry will take, since the catalog does not
		// hold it yet.
		this.name = type + " " + (catalog.getItemCount() + 1);
	}

	// the chart types every entry has, and the entry's binding of each (made on first use)
	protected final java.util.EnumMap<ChartType, SeriesBinding> bindings = new java.util.EnumMap<ChartType, SeriesBinding>(ChartType.class);

	public ChartType[] getChartTypes() {
		return ChartType.values();
	}

	public SeriesBinding getSeriesBinding(ChartType chartType) {
		// Made on first use and kept per chart type, so repeated calls return the same binding.
		SeriesBinding binding = bindings.get(chartType);
		if (binding == null) {
			binding = new SeriesBinding(chartType, catalog, this);
			bindings.put(chartType, binding);
		}
		return binding;
	}

	// a valid entry has a kind and a name that no other entry of its catalog has
	public boolean isValid() {
		if (type == null || name == null || name.trim().isEmpty())
			return false;
		// Names are compared exactly, case-sensitive.
		for (int i = 0; i < catalog.getItemCount(); i++)
			if (catalog.getItem(i) != this && name.equals(catalog.getItem(i).name))
				return false;
		return true;
	}
}
