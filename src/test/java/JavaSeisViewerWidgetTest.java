/*
 * Writes small JavaSeis-style datasets to temporary folders and checks that JavaSeisViewerWidget
 * and DataCollector read them. Choosing a folder shows the first frame's traces as table rows, the
 * frame box switches frames, and the browse chooser accepts a folder. A folder without
 * FileProperties.xml stays unloaded.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.plaf.basic.BasicFileChooserUI;

import org.junit.jupiter.api.Test;

class JavaSeisViewerWidgetTest {
	// a 5-D dataset: 3 samples x 2 traces x 2 frames x 1 x 1, little-endian floats
	static File dataset() throws Exception {
		return dataset(" 3\n 2\n 2\n 1\n 1\n");
	}

	// the same samples under the given axis lengths
	static File dataset(String axes) throws Exception {
		File dir = Files.createTempDirectory("js").toFile();
		Files.write(new File(dir, "FileProperties.xml").toPath(), ("<parset name=\"FileProperties\">\n"
				+ "<par name=\"ByteOrder\" type=\"string\"> LITTLE_ENDIAN </par>\n"
				+ "<par name=\"AxisLengths\" type=\"long\">\n" + axes + " </par>\n</parset>\n").getBytes());
		// Floats 0 to 11 are written in file order, so with 3 samples and 2 traces, sample s of
		// trace t in frame f is f*6 + t*3 + s.
		ByteBuffer b = ByteBuffer.allocate(12 * 4).order(ByteOrder.LITTLE_ENDIAN);
		for (int i = 0; i < 12; i++)
			b.putFloat(i);
		Files.write(new File(dir, "TraceFile").toPath(), b.array());
		return dir;
	}

	@Test
	void choosingAGatherShowsItsFirstFrame() throws Exception {
		File dir = dataset();
		JavaSeisViewerWidget w = new JavaSeisViewerWidget();
		w.gatherSelector.setValue(dir.getPath());
		w.onChange(w.gatherSelector, dir.getPath());
		assertEquals(2, w.dataTable.getRowCount());
		assertEquals(4, w.dataTable.getColumnCount());
		// Columns 1 to 3 hold samples 0 to 2, so row 1, column 3 is 1*3 + 2 = 5; in frame 1 the
		// same cell is 6 + 5 = 11.
		assertEquals("5", w.dataTable.getValueAt(1, 3));
		assertEquals(2, w.firstCombo.getItemCount());
		w.firstCombo.setSelectedIndex(1);
		assertEquals("11", w.dataTable.getValueAt(1, 3));
	}

	@Test
	void theBrowseButtonChoosesADataSetFolder() throws Exception {
		File dir = dataset();
		JavaSeisViewerWidget w = new JavaSeisViewerWidget();
		DialogTestSupport.later(w.gatherSelector.browseButton::doClick);
		JFileChooser chooser = (JFileChooser) DialogTestSupport.waitFor(JDialog.class).getContentPane().getComponent(0);
		BasicFileChooserUI ui = (BasicFileChooserUI) chooser.getUI();
		DialogTestSupport.onEdt(() -> {
			ui.setFileName(dir.getPath());
			ui.getApproveSelectionAction().actionPerformed(null);
		});
		// Cancels the chooser if approving left it open, so no dialog stays up after the test.
		DialogTestSupport.onEdt(() -> {
			if (chooser.isShowing())
				chooser.cancelSelection();
		});
		assertEquals(dir.getPath(), w.gatherSelector.getValue());
		assertEquals(2, w.dataTable.getRowCount());
	}

	@Test
	void selectingLaterFrameReadsItsTraces() throws Exception {
		for (String axes : new String[] { " 3\n 2\n 2\n 1\n 1\n", " 3\n 2\n 2\n" }) { // five axes, or only three
			DataCollector c = new DataCollector();
			c.load(dataset(axes).getPath());
			c.select(1, 0, 0);
			// Frame 1, trace 0, sample 0 is 6 in file order, whether or not the two trailing axes
			// of length 1 are listed.
			assertEquals("6", c.getRows().getText(0, 1));
		}
	}

	@Test
	void aFolderWithoutPropertiesIsNotLoaded() throws Exception {
		DataCollector c = new DataCollector();
		c.load(Files.createTempDirectory("empty").toString());
		assertFalse(c.isLoaded());
	}
}
