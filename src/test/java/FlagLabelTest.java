/*
 * Checks that FlagLabel's icon follows setFlag, compared by identity with ButtonFactory's icons,
 * and that PageMenu.statusOf maps a data set's record selection to a flag.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

// FlagLabel: shows the icon of the flag set, and none for FlagType.None.
class FlagLabelTest {

	@Test
	void eachFlagShowsItsIconAndNoneClearsIt() {
		FlagLabel label = new FlagLabel();
		label.setFlag(FlagType.RedFlag);
		// assertSame requires the very icon object that ButtonFactory returns, not an equal copy.
		assertSame(ButtonFactory.getRedFlagIcon(), label.getIcon());
		label.setFlag(FlagType.BlueFlag);
		assertSame(ButtonFactory.getBlueFlagIcon(), label.getIcon());
		label.setFlag(FlagType.None);
		assertNull(label.getIcon());
	}

	@Test
	void theStatusItemFlagsTheSelection() {
		DataSet data = new DataSet();
		data.getSchema().addColumn("header", "X", DataType.Double);
		// With no records the status is None; with one of two records unselected it is YellowFlag;
		// with both unselected it is RedFlag.
		assertEquals(FlagType.None, PageMenu.statusOf(data));
		data.addRecord();
		data.addRecord().selected = false;
		assertEquals(FlagType.YellowFlag, PageMenu.statusOf(data));
		data.getRecord(0).selected = false;
		assertEquals(FlagType.RedFlag, PageMenu.statusOf(data));
	}
}
