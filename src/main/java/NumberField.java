// A typed text field of the form kit that holds a number: each edit commits the text,
// a changed number marks the field modified; text that is not a number leaves the value as it was.
public class NumberField extends ListenedTextField {

	protected double value;

	protected boolean valid = true;

	public NumberField(DataType type, double value) {
		super(type);
		// The initial text is set with events suppressed, so building the field reports no edit.
		suppressEvents = true;
		setText(format(value));
		suppressEvents = false;
		this.value = value;
		this.text = getText();
		setColumns(8);
	}

	protected String format(double v) {
		return valueType == DataType.Int ? Integer.toString((int) v) : Double.toString(v);
	}

	public double getValue() {
		return value;
	}

	public boolean isValid() {
		return valid;
	}

	@Override
	public boolean commit() {
		String s = getText().trim();
		try {
			// Int fields parse with Integer.parseInt, so text such as "2.5" is rejected and the
			// value stays.
			double v = valueType == DataType.Int ? Integer.parseInt(s) : Double.parseDouble(s);
			modified = v != value;
			value = v;
			text = s;
			valid = true;
		} catch (NumberFormatException e) {
			// On failure, value and text keep their last good contents and the field is not marked
			// modified.
			modified = false;
			valid = false;
		}
		return valid;
	}
}
