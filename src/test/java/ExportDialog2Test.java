/*
 * Opens the dialog on the event thread, fills its fields and presses OK or Cancel. It checks that
 * a valid name fills a result with five properties and closes the dialog, and that a name with a
 * space leaves no result and the dialog open.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

// ExportDialog2: a new output name, a key, options and items make the result's properties.
class ExportDialog2Test {

	@BeforeAll
	static void profiles() throws Exception {
		// Profiles go to a temporary place before any dialog is built.
		DialogTestSupport.useTempProfiles();
	}

	@Test
	void okFillsTheResultProperties() throws Exception {
		DialogTestSupport.later(() -> new ExportDialog2().showDialog());
		ExportDialog2 d = DialogTestSupport.waitFor(ExportDialog2.class);
		DialogTestSupport.onEdt(() -> {
			d.sourceSelector.textField.setText("new1");
			d.itemList.setItems(Arrays.asList("a.sgy", "b.sgy"), false);
			d.itemList.getList().setSelectedIndex(1);
			d.keyField.secondOption.doClick();
			d.okButton.doClick();
		});
		// An empty step waits until the events queued by OK have run.
		DialogTestSupport.onEdt(() -> {});
		assertFalse(d.isShowing()); // shown once, by showDialog
		assertNotNull(d.result);
		assertEquals(5, d.result.properties.size());
		assertEquals("new1", d.result.properties.get("source"));
		// The second key option yields Chart.
		assertEquals("Chart", d.result.properties.get("key"));
		// Only the selected item is kept.
		assertEquals(List.of("b.sgy"), d.result.properties.get("items"));
	}

	@Test
	void aNameWithASpaceKeepsTheDialogOpen() throws Exception {
		DialogTestSupport.later(() -> new ExportDialog2().showDialog());
		ExportDialog2 d = DialogTestSupport.waitFor(ExportDialog2.class);
		DialogTestSupport.onEdt(() -> {
			d.sourceSelector.textField.setText("bad name");
			d.itemList.setItems(Arrays.asList("a.sgy"), true);
			d.okButton.doClick();
		});
		assertNull(d.result);
		assertTrue(d.isShowing());
		// The status label turns red for the rejected name.
		assertEquals(java.awt.Color.red, d.sourceSelector.statusLabel.getForeground());
		DialogTestSupport.onEdt(() -> d.cancelButton.doClick());
		// Cancel also leaves no result.
		assertNull(d.result);
	}
}
