import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.Arrays;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// The trace-header import screen: its PagePanel steps through SelectionPanel, DetailPanel,
// OptionsPanel and DataFilePanel over one DataModel; Run writes the data file and the data set.
class TraceImportWidgetTest {

	@TempDir
	File dir;

	@Test
	void pagesFillTheModelAndRunWritesTheHeaders() throws Exception {
		File ieee = SegyFiles.write(dir, "a.sgy", 5, 3);
		File ibm = SegyFiles.write(dir, "b.sgy", 1, 2);
		TraceImportWidget widget = new TraceImportWidget();
		DataModel model = widget.getModel();
		PagePanel pages = widget.getPages();

		SelectionPanel files = (SelectionPanel) pages.getCurrentPage();
		files.listModel.setItems(Arrays.asList(ieee.getPath(), ibm.getPath()), false);
		// next() moves on only if the page could store its input in the model, here both paths in
		// list order.
		assertTrue(pages.next());
		assertEquals(Arrays.asList(ieee.getPath(), ibm.getPath()), model.selection);

		DetailPanel fields = (DetailPanel) pages.getCurrentPage();
		assertEquals("181", fields.firstRow.nameField.getText()); // X at byte 181
		fields.firstRow.valueField.setText("-10"); // coordinate scalar: divide by 10
		assertTrue(pages.next());
		// The coordinate scalar entered in the value field is stored as the setting's width.
		assertEquals(-10, model.config.findSetting(DataModel.KEY, "X").width);

		OptionsPanel options = (OptionsPanel) pages.getCurrentPage();
		options.enableCheck.doClick();
		options.cutoffField.setText("50"); // below 200: clamped
		assertTrue(pages.next());
		assertTrue(model.enabled);
		// The cutoff is raised to its floor of 200, and the checkbox turns the option on.
		assertEquals(200f, model.cutoff);

		PeriodSelectorPanel period = (PeriodSelectorPanel) pages.getCurrentPage();
		// Item 5 of the combo is period index 2, marked as selected.
		period.periodCombo.setSelectedIndex(5); // "Period 2 minimum"
		assertTrue(pages.next());
		assertEquals(2, model.period.index);
		assertTrue(model.period.selected);

		DataFilePanel file = (DataFilePanel) pages.getCurrentPage();
		// The data file page becomes open only once the record has a path. Run stays disabled
		// until the record is loaded.
		assertFalse(file.isOpen()); // no data file chosen yet
		model.record.setPath(new File(dir, "headers.csv").getPath()); // as New... does
		assertTrue(file.isOpen());
		assertFalse(file.runButton.isEnabled()); // nothing loaded: no run
		model.record.load(model.record.getPath()); // as Open... does: a new file starts empty
		// The button state changes only after refresh(), not by loading alone.
		file.refresh();
		assertTrue(file.runButton.isEnabled());
		// The click runs on the event thread, and this thread waits until it has finished.
		SwingUtilities.invokeAndWait(file.runButton::doClick);

		// Five rows are read from both selected files together.
		assertEquals(5, widget.getLastCount());
		DataTable written = DataTable.read(model.record.getPath());
		assertEquals(5, written.getRowCount());
		int x = written.getColumnIndex("X");
		assertEquals(101.0, written.getDouble(1, x), 1e-9); // (1000 + 10) / 10
		// The written records also become the data set of the AppContext2 singleton.
		assertEquals(5, AppContext2.getInstance().getDataSet().size());
		assertTrue(model.record.isLoaded());
	}
}
