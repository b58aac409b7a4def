import javax.swing.JTextField;

// Reads a number typed in a text field: a value that can't be read gives the default,
// one outside [min, max] is clamped, and the field then shows the value taken.
public class FieldParser {

	// the same for a text (no field to show it in)
	public static double parseDouble(String text, double def, double min, double max) {
		double value;
		try {
			value = Double.parseDouble(text.trim());
		} catch (Exception e) {
			value = def;
		}
		// NaN parses without error and would pass through both clamps, so it is replaced by the
		// default.
		if (Double.isNaN(value))
			value = def;
		// Infinities parse and are clamped, so "Infinity" gives max.
		return Math.max(min, Math.min(max, value));
	}

	public static double parseDouble(JTextField field, double def, double min, double max) {
		double value;
		try {
			value = Double.parseDouble(field.getText().trim());
		} catch (Exception e) {
			value = def;
		}
		if (Double.isNaN(value))
			value = def;
		value = Math.max(min, Math.min(max, value));
		show(field, Double.toString(value), value);
		return value;
	}

	public static int parseInt(JTextField field, int def, int min, int max) {
		int value;
		try {
			value = Integer.parseInt(field.getText().trim());
		} catch (Exception e) {
			value = def;
		}
		// A number too large for an int fails to parse and gives the default rather than max.
		value = Math.max(min, Math.min(max, value));
		show(field, Integer.toString(value), value);
		return value;
	}

	private static void show(JTextField field, String text, double value) {
		try {
			// The text is kept as typed when it already means the value, e.g. "1.50" for 1.5;
			// otherwise it is rewritten.
			if (Double.parseDouble(field.getText().trim()) == value)
				return;
		} catch (Exception e) {
		}
		field.setText(text);
	}
}
