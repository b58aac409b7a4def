/*
 * Exercises the developer tools menu: splitting SEG-Y files by trace code, saving a lookup CSV for
 * each line of a database table, and the IBM float round trip. It also covers the state toggle
 * item and the export wizard, which registers a job with what the dialog was filled with.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JMenu;
import javax.swing.JMenuBar;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// The developer tools menu: the SEG-Y split by trace code, the IBM float test, the toggle.
class ToolMenuTest {

	// a SEG-Y file of IEEE-float traces of 4 samples, one a trace code
	static File segy(Path dir, int... codes) throws Exception {
		// Each trace is a 240-byte header plus 4 four-byte samples, 256 bytes in all.
		int record = 240 + 16;
		ByteBuffer b = ByteBuffer.allocate(3600 + codes.length * record);
		// Binary header offsets 3220 and 3224 hold the samples per trace (4) and the sample format
		// code (5, IEEE float).
		b.putShort(3220, (short) 4).putShort(3224, (short) 5);
		for (int i = 0; i < codes.length; i++) {
			// The trace code goes at offset 206 of each trace header, and the first sample holds
			// the trace's 1-based position.
			b.putShort(3600 + i * record + 206, (short) codes[i]);
			b.putFloat(3600 + i * record + 240, i + 1);
		}
		File f = dir.resolve("line.sgy").toFile();
		Files.write(f.toPath(), b.array());
		return f;
	}

	@Test
	void scanSplitsEachFileByTraceCode(@TempDir Path dir) throws Exception {
		segy(dir, 518, 519, 520, 518);
		File[] out = { new File("code518_line.sgy"), new File("code519_line.sgy"), new File("code520_line.sgy") };
		try {
			new ToolMenu(new JMenuBar()).processDirectory(dir.toString());
			// Code 518 occurs twice, so its file holds the file header and two traces.
			assertEquals(3600 + 2 * 256, out[0].length());
			assertEquals(3600 + 256, out[1].length());
			assertEquals(3600 + 256, out[2].length());
			Candidate c = new Candidate();
			assertTrue(c.open(out[1].getPath()));
			assertEquals(1, c.getRecordCount());
		} finally {
			for (File f : out)
				f.delete();
		}
	}

	@Test
	void lookupSavesTheQueryResultOfEachLine(@TempDir Path dir) throws Exception {
		AppContext2 app = AppContext2.getInstance();
		app.setDataFolder(dir.toString());
		app.setDatabase(null);
		BaseDatabase db = (BaseDatabase) app.getDatabase();
		db.execute("CREATE TABLE MEASURED (LINE INT, X DOUBLE)");
		db.execute("INSERT INTO MEASURED VALUES (10, 1.5), (12, 2.5), (12, 3.5), (995, 9)");
		new ToolMenu(new JMenuBar()).updateRecords("X", "MEASURED");
		File out = new File(app.getOutputDirectory());
		assertTrue(new File(out, "lookup_MEASURED10.csv").isFile());
		assertTrue(new File(out, "lookup_MEASURED12.csv").isFile());
		assertEquals(2, out.list().length);
		app.setDatabase(null);
	}

	@Test
	void ibmFloatsRoundTrip() {
		byte[] bytes = new byte[4];
		float[] back = new float[1];
		ToolMenu menu = new ToolMenu(new JMenuBar());
		for (float f : new float[] { 1.0e-5f, 0.1f, 1f, -1000f, 1.0e7f }) {
			menu.encodeFloat(f, bytes);
			ByteFloatConverter.toFloats(bytes, back);
			// The tolerance is relative, a millionth of the value's magnitude.
			assertEquals(f, back[0], Math.abs(f) * 1e-6);
		}
	}

	@Test
	void toggleItemFlipsTheStateAndItsText() {
		JMenuBar bar = new JMenuBar();
		new ToolMenu(bar);
		JMenu menu = bar.getMenu(0);
		boolean before = AppContext2.getInstance().toggleState;
		StartMenusTest.item(menu, "Toggle state").doClick();
		assertEquals(!before, AppContext2.getInstance().toggleState);
		// Item 1's text reports the state after the click.
		assertEquals(before ? "Toggle state: off" : "Toggle state: on", menu.getItem(1).getText());
	}

	@Test
	void exportWizardSubmitsWhatTheUserFilledIn() throws Exception {
		DialogTestSupport.useTempProfiles();
		int before = ProjectRegistry.getInstance().getJobs().size();
		ToolMenu menu = new ToolMenu(new JMenuBar());
		DialogTestSupport.later(() -> menu.wizardItem.doClick());
		ExportDialog2 d = DialogTestSupport.waitFor(ExportDialog2.class);
		DialogTestSupport.onEdt(() -> {
			d.sourceSelector.textField.setText("new1");
			d.itemList.setItems(java.util.List.of("a.sgy", "b.sgy"), true);
			d.okButton.doClick();
		});
		DialogTestSupport.onEdt(() -> {}); // the menu's action goes on once the dialog is closed
		assertEquals(before + 1, ProjectRegistry.getInstance().getJobs().size());
		// The new job's file is numbered one past the job count before the wizard ran.
		File job = new File(AppContext2.getInstance().getCurrentPath(), "jobs/job-" + (before + 1) + ".properties");
		assertTrue(Files.readAllLines(job.toPath()).contains("source=new1"));
	}
}
