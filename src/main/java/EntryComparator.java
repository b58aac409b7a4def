/*
 * Orders column headers by name, breaking ties on unit.
 */
import java.util.Comparator;

/**
 * compares on name and unit
 */
public class EntryComparator implements Comparator<ColumnHeader> {

	@Override
	public int compare(ColumnHeader a, ColumnHeader b) {
		try {
		if (a.name.equals(b.name)) {
			return a.unit.compareTo(b.unit);
		} else {
			return a.name.compareTo(b.name);
		}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		// Reached only after an exception, in which case the pair counts as equal.
		return 0;
	}
}
