import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

// ColumnComparator: sources sorted by an int column of their record, ties by a second column.
class ColumnComparatorTest {

	static Source source(int a, int b) {
		Column c = new Column(2);
		c.set(0, a);
		c.set(1, b);
		return new Source(c);
	}

	@Test
	void sortsByPrimaryThenSecondaryColumn() {
		// Only the secondary column is set, so column 0 decides first. The two sources holding 2
		// there are ordered by column 1, 4 before 9.
		Source s3 = source(3, 0), s1 = source(1, 5), s2b = source(2, 9), s2a = source(2, 4);
		ArrayList<Source> list = new ArrayList<Source>(Arrays.asList(s3, s1, s2b, s2a));
		ColumnComparator cmp = new ColumnComparator();
		cmp.secondaryColumn = 1;
		list.sort(cmp);
		assertEquals(Arrays.asList(s1, s2a, s2b, s3), list);
	}
}
