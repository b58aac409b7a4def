import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// DataViewPanel: shows the bytes of the chosen trace record decoded as the chosen type.
class DataViewPanelTest {

	@TempDir
	File dir;

	// a panel on a new file of `traces` float traces
	DataViewPanel open(String name, int traces) throws Exception {
		File file = SegyFiles.write(dir, name, 5, traces);
		Candidate candidate = new Candidate();
		DataViewPanel panel = new DataViewPanel(candidate);
		assertTrue(candidate.open(file.getPath()));
		return panel;
	}

	@Test
	void rowAndTypeChooseWhatTheTableShows() throws Exception {
		DataViewPanel panel = open("v.sgy", 20);
		assertEquals("13", panel.rowField.getText()); // slider moved to the last page (20 - 8), 1-based
		panel.rowField.setText("3");
		panel.rowField.postActionEvent();
		javax.swing.JTable table = panel.tablePanel.getTable();
		assertEquals(3, table.getValueAt(0, 1)); // trace 3's sequence number at byte 1
		assertEquals(1020, table.getValueAt(45, 1)); // X at byte 181
		assertEquals(240 + 4 * SegyFiles.SAMPLES, panel.getData().length);
		panel.typeCombo.setSelectedIndex(2); // Float
		assertEquals(2.1f, (Float) table.getValueAt(61, 1), 1e-6); // sample 1 of trace 3
		panel.typeCombo.setSelectedIndex(1); // Short
		assertEquals(Short.valueOf((short) 8), table.getValueAt(54, 1)); // delay at byte 109
	}

	@Test
	void aLongFileShowsTheSlidersRowAndARowFieldTypoIsForgotten() throws Exception {
		DataViewPanel panel = open("w.sgy", 100);
		assertEquals("51", panel.rowField.getText()); // the slider's 50, 1-based
		javax.swing.JTable table = panel.tablePanel.getTable();
		assertEquals(51, table.getValueAt(0, 1));
		panel.rowField.setText("x");
		panel.rowField.postActionEvent();
		panel.rowField.setText("3");
		panel.rowField.postActionEvent();
		assertEquals(3, panel.tablePanel.getTable().getValueAt(0, 1));
	}

	@Test
	void aFileShorterThanAPageShowsItsFirstRecord() throws Exception {
		DataViewPanel panel = open("s.sgy", 5);
		assertEquals("1", panel.rowField.getText());
		assertEquals(1, panel.tablePanel.getTable().getValueAt(0, 1));
	}
}
