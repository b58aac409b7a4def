import java.awt.BorderLayout;
import java.awt.GridLayout;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

// The chart editor of a catalog entry: one tab per chart type, each with the entry's chart
// settings (ChartSettingsPanel: a database table gridded onto the primary and secondary
// points) and its column choice (ParameterPanel4: a column of the primary and secondary
// tables), both filling the entry's SeriesBinding of that type.
public class ChartEditor extends JPanel {
	protected final CatalogItem item;

	public ChartEditor() {
		// Works on a new catalog holding a single Free entry.
		this(newItem());
	}

	public ChartEditor(CatalogItem item) {
		super(new BorderLayout());
		this.item = item;
		JTabbedPane tabs = new JTabbedPane();
		// Both panels of a tab fill the same item's binding for that chart type.
		for (ChartType type : item.getChartTypes()) {
			JPanel tab = new JPanel(new GridLayout(2, 1));
			tab.add(new ChartSettingsPanel(item, type));
			tab.add(new ParameterPanel4(item, type, true));
			tabs.addTab(type.toString(), tab);
		}
		add(tabs, BorderLayout.CENTER);
	}

	static CatalogItem newItem() {
		ItemCatalog catalog = ItemCatalog.create();
		CatalogItem item = new CatalogItem(ChoiceType.Free, catalog);
		catalog.addItem(item);
		return item;
	}

	public CatalogItem getItem() {
		return item;
	}
}
