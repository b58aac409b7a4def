/*
 * Opens ProfileChooserDialog over a temporary profiles directory and checks that Open switches the
 * current profile and closes the dialog, and that the rename button, after a confirmation and a
 * name, makes a new current profile holding the primary table, a database folder and a log.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import javax.swing.JOptionPane;

import org.junit.jupiter.api.Test;

// ProfileChooserDialog: Open makes the selected profile the current one.
class ProfileChooserDialogTest {

	@Test
	void openMakesTheSelectedProfileCurrent() throws Exception {
		File profiles = DialogTestSupport.useTempProfiles();
		new File(profiles, "other").mkdirs();
		AppContext2 app = AppContext2.getInstance();
		assertTrue(new File(app.getCurrentPath()).isDirectory());
		assertEquals("default", app.getCurrentName());
		DialogTestSupport.later(() -> new ProfileChooserDialog());
		ProfileChooserDialog d = DialogTestSupport.waitFor(ProfileChooserDialog.class);
		DialogTestSupport.onEdt(() -> {
			// The list holds the starting profile default and the folder other made above.
			assertEquals(2, d.itemNames.size());
			d.itemList.setSelectedValue("other", false);
			d.openButton.doClick();
		});
		assertEquals("other", app.getCurrentName());
		assertFalse(d.isShowing());
		// AppContext2 is one shared instance, so each test switches back to default for the tests
		// that follow.
		app.setCurrentName("default");
	}

	@Test
	void saveAsMakesANewCurrentProfileWithTheTables() throws Exception {
		File profiles = DialogTestSupport.useTempProfiles();
		AppContext2 app = AppContext2.getInstance();
		DataTable primary = new DataTable("primary");
		primary.addColumn("x", DataType.Double);
		primary.setValue(primary.addRow(), 0, 7.0);
		app.setPrimaryTable(primary);
		app.setSecondaryTable(new DataTable("secondary"));
		DialogTestSupport.later(() -> new ProfileChooserDialog());
		ProfileChooserDialog d = DialogTestSupport.waitFor(ProfileChooserDialog.class);
		// The click runs later so the test can answer the message box with OK and then the name
		// prompt with p2 before waiting for the dialog to close.
		DialogTestSupport.later(() -> d.renameButton.doClick());
		DialogTestSupport.answerMessage(JOptionPane.OK_OPTION);
		DialogTestSupport.answerInput("p2");
		DialogTestSupport.waitClosed(d);
		assertEquals("p2", app.getCurrentName());
		File target = new File(profiles, "p2");
		assertTrue(new File(target, "primary.csv").isFile());
		assertTrue(new File(target, "database").isDirectory());
		String log = new String(java.nio.file.Files.readAllBytes(new File(target, "profile.log").toPath()));
		assertTrue(log.contains("Old profile: default"));
		assertTrue(log.contains("New profile: p2"));
		app.setCurrentName("default");
	}
}
