/*
 * Stores a file path through PreferenceItem and processes a data set, checking that the file's
 * traces land in that same set, or that a missing file leaves the item invalid with an error
 * message.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

// PreferenceItem: loads the traces of the remembered file into the data set it is given.
class PreferenceItemTest {

	@Test
	void loadsTheRememberedFile() throws Exception {
		File dir = Files.createTempDirectory("pref-item").toFile();
		AppContext2.getInstance().setDatabase(new DbConnection(true, "preferenceitemtest"));
		// The file written here yields 3 records, each SegyFiles.SAMPLES long.
		File file = SegyFiles.write(dir, "a.sgy", 5, 3);
		PreferenceItem p = new PreferenceItem();
		p.savePreference(file.getPath());
		DataSet d = new DataSet();
		p.process(d);
		assertTrue(p.valid);
		assertSame(d, p.getOutput(0));
		assertEquals(3, d.size());
		assertEquals(SegyFiles.SAMPLES, d.getRecord(2).getSeries().getLength());
	}

	@Test
	void aMissingFileIsAnError() throws Exception {
		File dir = Files.createTempDirectory("pref-item").toFile();
		AppContext2.getInstance().setDatabase(new DbConnection(true, "preferenceitemtest"));
		PreferenceItem p = new PreferenceItem();
		p.savePreference(new File(dir, "none.sgy").getPath());
		p.process(new DataSet());
		assertFalse(p.valid);
		assertTrue(p.errorMessage.startsWith("Not a readable trace file"));
	}
}
