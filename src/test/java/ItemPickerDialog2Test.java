/*
 * Creates a database with two tables in a temporary profile folder and opens ItemPickerDialog2 on
 * it. It checks on the event thread that both tables are listed, then selects the second; that
 * name must reach AppContext and the dialog must close.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import org.junit.jupiter.api.Test;

// ItemPickerDialog2: clicking a table of the database stores its name as the selected item.
class ItemPickerDialog2Test {

	@Test
	void clickingATableSelectsIt() throws Exception {
		File profiles = DialogTestSupport.useTempProfiles();
		BaseDatabase db = new DbConnection(false, new File(profiles, "pickdb").getPath());
		db.addColumn("first", "x", DataType.Double);
		db.addColumn("second", "x", DataType.Double);
		DialogTestSupport.later(() -> new ItemPickerDialog2(null, "Tables", db));
		ItemPickerDialog2 d = DialogTestSupport.waitFor(ItemPickerDialog2.class);
		DialogTestSupport.onEdt(() -> {
			assertEquals(2, d.items.size());
			d.itemList.setSelectedValue("second", false);
		});
		assertEquals("second", AppContext.getInstance().selectedItem);
		assertFalse(d.isShowing());
	}
}
