import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.io.File;
import java.io.RandomAccessFile;
import java.util.Arrays;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// ReportPanel, the last page of the trace-header import screen: Run scans the model's trace
// files with its header format; gaps in the trace numbering are found and shown.
class ReportPanelTest {

	@TempDir
	File dir;

	static ReportPanel reportPage(TraceImportWidget widget) {
		PagePanel pages = widget.getPages();
		// The report is page 6 of the import widget's pages.
		pages.showPage(6);
		return (ReportPanel) pages.getCurrentPage();
	}

	@Test
	void runOnRegularFilesFindsNothing() throws Exception {
		// Format 5 gives 4-byte samples; 3 and 2 traces, each file numbered from 1.
		File a = SegyFiles.write(dir, "a.sgy", 5, 3);
		File b = SegyFiles.write(dir, "b.sgy", 5, 2);
		TraceImportWidget widget = new TraceImportWidget();
		widget.getModel().selection.addAll(Arrays.asList(a.getPath(), b.getPath()));
		ReportPanel page = reportPage(widget);
		assertTrue(page.isOpen()); // the default header format is complete
		SwingUtilities.invokeAndWait(page.runButton::doClick);
		assertEquals(Color.blue, page.resultLabel.getForeground());
		// 5 records are 3 + 2 traces across both files, so numbering that starts again per file is
		// not a gap.
		assertEquals("Nothing found: 0 gaps, 0 step changes in 5 records", page.resultLabel.getText());
		assertEquals(0, page.firstDataTable.getRowCount());
	}

	@Test
	void runFindsAGapInTheTraceNumbers() throws Exception {
		File a = SegyFiles.write(dir, "a.sgy", 5, 5);
		try (RandomAccessFile f = new RandomAccessFile(a, "rw")) {
			// Each trace is 240 header bytes plus 10 four-byte samples, 280 bytes, after the
			// 3600-byte file header; this seeks to the third trace, whose number sits at its byte
			// 0.
			f.seek(3600 + 2 * 280); // trace 3 numbered 99
			f.writeInt(99);
		}
		TraceImportWidget widget = new TraceImportWidget();
		widget.getModel().selection.add(a.getPath());
		ReportPanel page = reportPage(widget);
		SwingUtilities.invokeAndWait(page.runButton::doClick);
		assertEquals(Color.red, page.resultLabel.getForeground());
		assertEquals(2, page.firstDataTable.getRowCount()); // the jump to 99 and back
		assertEquals(0, page.secondDataTable.getRowCount()); // X steps are regular
		assertEquals(2, page.firstStatsTable.getRowCount());
		// One plot layer is added for each of the two rows found.
		assertEquals(2, page.plotPanel.getModel().getLayers().size());
	}

	@Test
	void unreadableFileStopsTheRun() throws Exception {
		TraceImportWidget widget = new TraceImportWidget();
		widget.getModel().selection.add(new File(dir, "none.sgy").getPath());
		ReportPanel page = reportPage(widget);
		SwingUtilities.invokeAndWait(page.runButton::doClick);
		// A missing file ends the run with a message rather than an exception.
		assertTrue(page.resultLabel.getText().endsWith(" cannot be read"));
	}
}
