/*
 * Saves three catalogs into temporary profiles, opens ItemPickerDialog and picks one by index,
 * expecting its name in AppContext and the dialog closed. Pressing OK sets the selection to null
 * even when it held a value.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

// ItemPickerDialog: clicking a saved catalog stores its name as the selected item.
class ItemPickerDialogTest {

	@Test
	void clickingANameSelectsIt() throws Exception {
		DialogTestSupport.useTempProfiles();
		for (String name : new String[] { "c1", "c2", "c3" })
			ItemCatalog.create().save(name);
		DialogTestSupport.later(() -> new ItemPickerDialog(null, "Catalogs"));
		ItemPickerDialog d = DialogTestSupport.waitFor(ItemPickerDialog.class);
		// Index 1 gives c2, so the list shows the catalogs in the order they were saved.
		DialogTestSupport.onEdt(() -> d.itemList.setSelectedIndex(1));
		assertEquals("c2", AppContext.getInstance().selectedItem);
		assertFalse(d.isShowing());
	}

	@Test
	void theButtonClearsTheSelection() throws Exception {
		DialogTestSupport.useTempProfiles();
		AppContext.getInstance().selectedItem = "old";
		DialogTestSupport.later(() -> new ItemPickerDialog(null, "Catalogs"));
		ItemPickerDialog d = DialogTestSupport.waitFor(ItemPickerDialog.class);
		DialogTestSupport.onEdt(() -> d.okButton.doClick());
		assertNull(AppContext.getInstance().selectedItem);
	}
}
