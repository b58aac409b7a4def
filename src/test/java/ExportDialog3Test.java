/*
 * Writes a field configuration CSV and a one-trace data file into a temporary profile folder, then
 * drives the dialog on the event thread. The steps are: choose the configuration, choose the data
 * file, pick a type option, click OK. With a well-formed configuration OK is enabled, and one job
 * with type, project, path and name is added to ProjectRegistry. A numbered properties file for it
 * is written under the current path. A configuration line with four fields keeps OK disabled and
 * names the bad line in the status.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;

// ExportDialog3: a readable configuration, a type and a data file are submitted to the project as a job.
class ExportDialog3Test {

	// a SEG-Y file of one trace of 4 IEEE-float samples
	static File dataFile(File folder) throws Exception {
		// 3600 bytes of SEG-Y file header, one 240-byte trace header, and 4 samples of 4 bytes.
		// Offsets 3220 and 3224 are the binary header's samples-per-trace and format-code fields,
		// and format 5 is IEEE float.
		ByteBuffer b = ByteBuffer.allocate(3600 + 240 + 16);
		b.putShort(3220, (short) 4);
		b.putShort(3224, (short) 5);
		File f = new File(folder, "line1.sgy");
		Files.write(f.toPath(), b.array());
		return f;
	}

	@Test
	void okSubmitsTheJob() throws Exception {
		File profiles = DialogTestSupport.useTempProfiles();
		File config = new File(profiles, "fields.csv");
		// Each line gives key, name, type, byte offset and width; both lines have all five fields.
		Files.write(config.toPath(), List.of("trace,x,Int,73,4", "trace,y,Int,77,4"));
		File data = dataFile(profiles);
		// The jobs are counted first, so the check holds whatever earlier tests have already
		// submitted.
		int before = ProjectRegistry.getInstance().getJobs().size();
		ExportDialog3[] d = new ExportDialog3[1];
		DialogTestSupport.onEdt(() -> d[0] = new ExportDialog3());
		DialogTestSupport.later(() -> d[0].showDialog());
		DialogTestSupport.waitFor(ExportDialog3.class);
		DialogTestSupport.onEdt(() -> {
			d[0].pathField.setText(config.getPath());
			d[0].nameField.setValue(data.getPath());
			d[0].typeSelector.secondOption.doClick();
			assertTrue(d[0].okButton.isEnabled());
			d[0].okButton.doClick();
		});
		List<DialogResult> jobs = ProjectRegistry.getInstance().getJobs();
		assertEquals(before + 1, jobs.size());
		DialogResult job = jobs.get(jobs.size() - 1);
		assertEquals("Chart", job.properties.get("type"));
		assertEquals("default", job.properties.get("project"));
		assertEquals(config.getPath(), job.properties.get("path"));
		assertEquals(data.getPath(), job.properties.get("name"));
		// The file is named after the new job count, e.g. job-1.properties when this is the first
		// job.
		assertTrue(new File(AppContext2.getInstance().getCurrentPath(), "jobs/job-" + jobs.size() + ".properties").isFile());
	}

	@Test
	void aBadConfigurationLineKeepsOkDisabled() throws Exception {
		File profiles = DialogTestSupport.useTempProfiles();
		File config = new File(profiles, "bad.csv");
		// The width field is missing, so the line has four parts instead of five.
		Files.write(config.toPath(), List.of("trace,x,Int,73"));
		File data = dataFile(profiles);
		ExportDialog3[] d = new ExportDialog3[1];
		DialogTestSupport.onEdt(() -> d[0] = new ExportDialog3());
		DialogTestSupport.later(() -> d[0].showDialog());
		DialogTestSupport.waitFor(ExportDialog3.class);
		DialogTestSupport.onEdt(() -> {
			d[0].pathField.setText(config.getPath());
			d[0].nameField.setValue(data.getPath());
			d[0].typeSelector.firstOption.doClick();
			assertFalse(d[0].okButton.isEnabled());
			assertEquals("Line 1 is not key,name,type,byte,width", d[0].statusLabel.getText());
			d[0].cancelButton.doClick();
		});
	}
}
