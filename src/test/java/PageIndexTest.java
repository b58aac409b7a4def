/*
 * Builds a PageIndex over small labelled data sets and checks three builders: fixed-size pages,
 * runs of labels that match a prefix and a suffix, and a root index that needs a source to be set
 * first. getTitle answers "Untitled" past the last entry.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

// PageIndex: an index of a data set's records by pages, or by runs of labels.
class PageIndexTest {

	static DataSet records(String... labels) {
		DataSet d = new DataSet();
		for (String l : labels)
			d.addRecord().label = l;
		return d;
	}

	@Test
	void pagesOfTenRecords() throws Exception {
		String[] labels = new String[25];
		for (int i = 0; i < 25; i++)
			labels[i] = "r" + i;
		PageIndex index = new PageIndex();
		index.setSource(records(labels));
		// 25 records in pages of 10 give 1-10, 11-20 and 21-25, and the last page holds the 5
		// records from r20 on.
		index.buildPagedIndex(10);
		assertEquals(3, index.entries.size());
		assertEquals("1-10", index.getTitle(0));
		assertEquals("11-20", index.getTitle(1));
		assertEquals("21-25", index.getTitle(2));
		assertEquals(5, index.entries.get(2).source.size());
		assertEquals("r20", index.entries.get(2).source.getRecord(0).label);
		assertEquals("Untitled", index.getTitle(7));

		index.buildPagedIndex(1); // clamped to 10
		assertEquals(3, index.entries.size());
	}

	@Test
	void runsOfMatchingLabels() throws Exception {
		PageIndex index = new PageIndex();
		index.setSource(records("line1.sgy", "line2.sgy", "notes.txt", "line3.sgy"));
		// The three .sgy labels match, but notes.txt at index 2 splits them into a run of two
		// starting at 0 and a run of one starting at 3.
		index.buildRangeIndex("line", ".sgy");
		assertEquals("line*.sgy", index.title);
		assertEquals(2, index.entries.size());
		assertEquals(0, index.entries.get(0).start);
		assertEquals("0 (2)", index.getTitle(0));
		assertEquals("3 (1)", index.getTitle(1));
	}

	@Test
	void noSourceGivesNoEntries() throws Exception {
		PageIndex index = new PageIndex();
		index.buildRootIndex();
		assertEquals(0, index.entries.size());
		index.setSource(records("a"));
		index.buildRootIndex();
		assertEquals(1, index.entries.size());
	}
}
