/*
 * Writes a file of 2500 traces and a CSV of header fields, then lists that file and a missing one
 * in Prefs. The scanner, found by name in PluginRegistry, reads batches of 1000, 1000 and 500
 * before loadNext returns false. By then progress is 100 and the "source" property holds the file
 * name. A second open reads from the start again, and with no listed files both open and loadNext
 * return false.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// SampleScanner: the listed data files are read 1000 records a batch, with the trace-header
// fields of the settings file.
class SampleScannerTest {
	@TempDir
	File dir;

	/**
	 * Prefs outlive a single test, so both keys are reset after each one.
	 */
	@AfterEach
	void clearPrefs() {
		Prefs.put("scanner.files", Collections.<String>emptyList());
		Prefs.put("scanner.seenValues", "");
	}

	@Test
	void readsTheListedFileInBatchesOf1000() throws Exception {
		File data = SegyFiles.write(dir, "a.sgy", 5, 2500);
		File settings = new File(dir, "fields.csv");
		Files.write(settings.toPath(), Arrays.asList("segy,seq,Int,1,4", "segy,x,Int,181,4"));
		// The missing file is listed as well, yet the three batches add up to the 2500 records of
		// a.sgy alone.
		Prefs.put("scanner.files", Arrays.asList(data.getPath(), new File(dir, "missing.sgy").getPath()));
		Prefs.put("scanner.seenValues", settings.getPath());

		SampleScanner scanner = (SampleScanner) PluginRegistry.find("Sample scanner");
		assertNotNull(scanner);
		assertTrue(scanner.open());
		int[] sizes = new int[3];
		for (int i = 0; i < 3; i++) {
			assertTrue(scanner.loadNext());
			sizes[i] = scanner.getCurrentData().getRecordCount();
		}
		assertFalse(scanner.loadNext());
		assertArrayEquals(new int[] { 1000, 1000, 500 }, sizes);
		assertEquals(100.0, scanner.getProgress(), 1e-9);
		DataSet last = scanner.getCurrentData();
		assertEquals(0, last.getRecordCount()); // emptied by the call that found no more records
		assertEquals("a.sgy", Parameters.properties.get("source"));

		// a second run lists the file once again, not twice
		assertTrue(scanner.open());
		assertTrue(scanner.loadNext());
		DataSet batch = scanner.getCurrentData();
		int x = batch.getSchema().getColumnIndex("trace", "x");
		assertEquals(1010, batch.getRecord(1).getValues().getInt(x));
		// Only the fields named in the settings become columns, so there is no cdp column.
		assertEquals(-1, batch.getSchema().getColumnIndex("trace", "cdp"));
		// One batch of 1000 out of 2500 records gives a progress of 40.
		assertEquals(40.0, scanner.getProgress(), 1e-9);
	}

	@Test
	void nothingToReadWithoutListedFiles() {
		Prefs.put("scanner.files", Collections.<String>emptyList());
		SampleScanner scanner = new SampleScanner();
		assertFalse(scanner.open());
		assertFalse(scanner.loadNext());
	}
}
