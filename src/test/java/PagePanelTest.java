import static org.junit.jupiter.api.Assertions.*;

import javax.swing.JLabel;

import org.junit.jupiter.api.Test;

// PagePanel: the page host refreshes a page when shown, applies it on Next only when it validates,
// and closes it on Back.
class PagePanelTest {

	@Test
	void nextValidatesAndAppliesBackCloses() {
		DataModel model = new DataModel();
		PagePanel host = new PagePanel();
		SelectionPanel files = new SelectionPanel(model);
		DetailPanel fields = new DetailPanel(DataModel.KEY, model);
		host.addPage("Files", files);
		host.addPage("Fields", fields);
		host.addPage("End", new JLabel("done"));
		assertSame(files, host.getCurrentPage());
		// The title shows the page number, the page count and the page name.
		assertEquals("1/3  Files", host.titleLabel.getText()); // counts the pages added after it
		assertFalse(host.next()); // no trace file: the page stays
		assertSame(files, host.getCurrentPage());

		host.showPage(1); // shown: refreshed from the model
		// Showing the page fills the field with the model's 181.
		assertEquals("181", fields.firstRow.nameField.getText());
		fields.firstRow.nameField.setText("73");
		assertTrue(host.next());
		// The field is one-based and the stored index zero-based: 73 is kept as 72.
		assertEquals(72, model.config.findSetting(DataModel.KEY, "X").index);
		assertEquals(2, host.getCurrentIndex());
		host.back();
		assertEquals(1, host.getCurrentIndex());
		// Back keeps the entered text.
		assertEquals("73", fields.firstRow.nameField.getText());
	}
}
