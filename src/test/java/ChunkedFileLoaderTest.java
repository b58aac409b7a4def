import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// ChunkedFileLoader: the files of the path list are loaded 1000 chunks a call, run from the
// Plugins menu's run panel.
class ChunkedFileLoaderTest {
	@TempDir
	File dir;

	/**
	 * Prefs outlive a test, so the path list and last path are emptied after each one.
	 */
	@AfterEach
	void clearPrefs() {
		Prefs.put("loader.paths", Collections.<String>emptyList());
		Prefs.put("loader.lastPath", "");
	}

	@Test
	void runPanelLoadsEveryChunkOfTheListedFiles() throws Exception {
		// File a gets 1500 traces and b gets 3, making 1503 in all.
		File a = SegyFiles.write(dir, "a.sgy", 5, 1500);
		File b = SegyFiles.write(dir, "b.sgy", 1, 3);
		File bad = new File(dir, "bad.sgy");
		java.nio.file.Files.write(bad.toPath(), new byte[100]); // too short for a data file
		Prefs.put("loader.paths", Arrays.asList(a.getPath(), bad.getPath(), b.getPath()));

		ChunkedFileLoader loader = (ChunkedFileLoader) PluginRegistry.find("Chunked file loader");
		assertNotNull(loader);
		assertTrue(loader.open());
		int calls = 0;
		while (loader.loadNext())
			calls++;
		// At 1000 a call, a's 1500 traces take two calls and b's 3 take one; the short file adds
		// none.
		assertEquals(3, calls);
		assertEquals(100.0, loader.getProgress(), 1e-9);

		// Running the panel gathers every trace, even after the loop above reached the end.
		DataSet result = new PluginMenu.RunPanel(loader).run();
		assertTrue(loader.valid);
		assertEquals(1503, result.getRecordCount()); // every trace of both files, gathered by the run panel
		// The last record is b's third trace, so seq restarts at 1 in each file.
		assertEquals(3, result.getRecord(1502).getValues().getInt(result.getSchema().getColumnIndex("trace", "seq")));
		// The source parameter describes the file loaded last.
		assertEquals("b.sgy: 3 traces of 10 samples", Parameters.values.get("source"));
		assertSame(result, AppContext2.getInstance().getDataSet());
	}
}
