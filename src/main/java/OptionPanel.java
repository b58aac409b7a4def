// A grid of option rows (label, checkbox, integer); hears each row's change.
public class OptionPanel extends GridBuilder3 implements ChangeListener2 {
	public final java.util.ArrayList<OptionRow> rows = new java.util.ArrayList<OptionRow>();
	protected final ChangeNotifier notifier = new ChangeNotifier();

	/**
	 * Each name becomes grid row i in the order given; this panel is owner, grid and listener of
	 * every row.
	 */
	public OptionPanel(String title, String... names) {
		super(3, title);
		for (int i = 0; i < names.length; i++)
			rows.add(new OptionRow(this, this, i, names[i], this));
	}

	// the export options: a row per option, its checkbox turns it on, its field holds the number
	public OptionPanel(int margin) {
		this("Options", "First record", "Record count", "Step");
		setBorder(javax.swing.BorderFactory.createCompoundBorder(getBorder(),
				javax.swing.BorderFactory.createEmptyBorder(margin, margin, margin, margin)));
	}

	// the checked options as "name=value" pairs separated by ';'
	public String getValue() {
		// Example: rows 1 and 3 checked with 5 and 2 give "First record=5;Step=2".
		StringBuilder b = new StringBuilder();
		for (OptionRow row : rows)
			if (row.isChecked())
				b.append(b.length() > 0 ? ";" : "").append(row.label.getText()).append('=').append(row.getIntValue());
		return b.toString();
	}

	// a checked option needs a number above zero
	public boolean isInputValid() {
		// An unchecked row passes whatever its text holds.
		for (OptionRow row : rows)
			if (row.isChecked() && row.getIntValue() <= 0)
				return false;
		return true;
	}

	public ChangeNotifier getNotifier() {
		return notifier;
	}

	@Override
	public void onChange(Object source, Object arg) {
		// Forwards a row's change to this panel's own listeners, with the panel as source and the
		// row as argument.
		notifier.fireChange(this, source);
	}
}
