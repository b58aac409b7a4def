import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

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
			assertEquals(2, d.itemNames.size());
			d.itemList.setSelectedValue("other", false);
			d.openButton.doClick();
		});
		assertEquals("other", app.getCurrentName());
		assertFalse(d.isShowing());
		app.setCurrentName("default");
	}
}
