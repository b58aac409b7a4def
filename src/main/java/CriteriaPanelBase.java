import java.awt.Component;

// The base of a filter-criteria panel for one field: a titled grid whose rows the subclass
// adds, its settings kept in a child node of the filter's FieldDescriptor, and a notifier
// that tells the filter (the listener given) of each change. sourceKey and fieldKey are the
// setting keys that name the field's source group and column.
public class CriteriaPanelBase extends GridBuilder3 {
	protected int rowIndex;
	protected final int fieldId;
	protected final FieldDescriptor preferences;
	protected final String sourceKey, fieldKey, statusKey, filterKey;
	protected final ChangeNotifier notifier = new ChangeNotifier();

	public CriteriaPanelBase(String title, int fieldId, FieldDescriptor descriptor, ChangeListener2 listener, String nodeName,
			String statusKey, String sourceKey, String fieldKey) {
		super(3, title);
		this.fieldId = fieldId;
		// Settings live in the descriptor's child node named nodeName, and filterKey keeps that
		// same name.
		this.preferences = descriptor.getChild(nodeName);
		this.statusKey = statusKey;
		this.sourceKey = sourceKey;
		this.fieldKey = fieldKey;
		this.filterKey = nodeName;
		// The listener is registered once, here, so every change this notifier fires reaches it.
		notifier.addListener(listener);
	}

	public void addRow(int row, Component first, Component second) {
		addCell(first, row, 0, 1, 1, 0);
		addCell(second, row, 1, 1, 1, 1.0);
	}

	public ChangeNotifier getNotifier() {
		return notifier;
	}
}
