/*
 * Points a RepositoryPanel at an ItemRepository in a temporary directory that holds two entry
 * folders. Its combo lists them, and selecting one fires the panel's listener. An entry created
 * through the repository and selected in the combo becomes the third item and gets its own folder.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class RepositoryPanelTest {
	@Test
	void pickAnEntryOrCreateOne() throws Exception {
		File dir = Files.createTempDirectory("repo").toFile();
		new File(dir, "repository/a").mkdirs();
		new File(dir, "repository/b").mkdirs();
		int[] fired = new int[1];
		RepositoryPanel p = new RepositoryPanel((s, a) -> fired[0]++);
		p.repository = new ItemRepository(new File(dir, "repository").getPath());
		p.repository.addEntryListener(p);
		p.reloadNames();
		assertEquals(2, p.comboModel.getItemCount());
		p.comboModel.setSelectedItem("b");
		assertEquals("b", p.getSelectedName());
		assertEquals(1, fired[0]);
		p.comboModel.selectItem(p.repository.createEntry("c"));
		assertEquals(3, p.comboModel.getItemCount());
		assertEquals("c", p.getSelectedName());
		// createEntry makes a subdirectory named after the entry.
		assertTrue(new File(dir, "repository/c").isDirectory());
	}
}
