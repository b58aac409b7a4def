import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

// Names of the user's entries, and number formatting and splitting of text lines.
public class NameUtil {

	/**
	 * Matched after trimming and lower-casing with Locale.US, so "NUL " and "Temp" are reserved.
	 */
	private static final String[] RESERVED = { "con", "prn", "aux", "nul", "com1", "lpt1", "default", "temp" };

	public static String format(double value, int decimals) {
		// Negative decimals are clamped to 0. Locale.US always gives '.' as the decimal separator.
		return String.format(Locale.US, "%." + Math.max(0, decimals) + "f", value);
	}

	// enough decimals to tell apart values that span `range`
	public static String format(double value, double range) {
		// For range 0.05: log10 is -1.30, and ceil(2 + 1.30) gives 4 decimals. For range 1000 the
		// result is 0 decimals. A non-positive or NaN range gives 2. The result is capped at 8.
		int decimals = range > 0 ? (int) Math.max(0, Math.ceil(2 - Math.log10(range))) : 2;
		return format(value, Math.min(decimals, 8));
	}

	// letters, and where allowed digits, spaces and underscores only
	public static boolean hasValidChars(String name, boolean digits, boolean spaces, boolean underscores) {
		if (name == null || name.isEmpty())
			return false;
		for (char c : name.toCharArray()) {
			// The underscores flag also admits '-'.
			boolean ok = Character.isLetter(c) || (digits && Character.isDigit(c)) || (spaces && c == ' ')
					|| (underscores && (c == '_' || c == '-'));
			if (!ok)
				return false;
		}
		return true;
	}

	public static boolean isValidName(String name, boolean digits, boolean underscores) {
		// The first character must be a letter, and spaces are never allowed here. Null, empty and
		// blank names are rejected.
		return name != null && !name.trim().isEmpty() && Character.isLetter(name.charAt(0))
				&& hasValidChars(name, digits, false, underscores);
	}

	public static boolean isValidName(String name) {
		return isValidName(name, true, true);
	}

	public static boolean isReserved(String name) {
		return name != null && Arrays.asList(RESERVED).contains(name.trim().toLowerCase(Locale.US));
	}

	// invalid characters become '_' (lower case too, if asked)
	public static String sanitize(String name, boolean lowerCase) {
		StringBuilder b = new StringBuilder();
		// Throws on null. Each disallowed character becomes one '_', so the result has the trimmed
		// length.
		for (char c : name.trim().toCharArray())
			b.append(Character.isLetterOrDigit(c) || c == '_' || c == '-' ? c : '_');
		return lowerCase ? b.toString().toLowerCase(Locale.US) : b.toString();
	}

	public static ArrayList<String> split(String line, char separator) {
		ArrayList<String> list = new ArrayList<String>();
		// The separator is quoted, so '|' or '.' match literally. Limit -1 keeps trailing empty
		// fields: "a,b," gives [a, b, ""].
		for (String s : line.split(java.util.regex.Pattern.quote(String.valueOf(separator)), -1))
			list.add(s.trim());
		return list;
	}

	// tokens separated by commas, tabs, semicolons or (with whitespace) blanks
	public static ArrayList<String> split(String line, boolean whitespace) {
		ArrayList<String> list = new ArrayList<String>();
		// Empty tokens are dropped. Without whitespace, blanks inside a token stay: "a b, c" gives
		// ["a b", "c"].
		for (String s : line.trim().split(whitespace ? "[,;\\t ]+" : "\\s*[,;\\t]\\s*"))
			if (!s.isEmpty())
				list.add(s);
		return list;
	}

	public static ArrayList<String> split(String line) {
		return split(line, false);
	}
}
