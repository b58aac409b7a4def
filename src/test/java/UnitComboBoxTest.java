/*
 * Builds a UnitComboBox against the shared SettingsManager singleton. It checks that a user
 * selection is written to the manager, and that an outside setExtremum reselects the box's item
 * and notifies its listeners once. It also checks that changes are not followed while the manager
 * is disabled.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

// UnitComboBox: the user's pick reaches SettingsManager; a change made elsewhere reselects the item.
class UnitComboBoxTest {

	/**
	 * The manager is one instance shared by every test, so its enabled flag and extremum are reset
	 * after each one.
	 */
	@AfterEach
	void backToTheDefault() {
		SettingsManager.getInstance().enabled = true;
		SettingsManager.getInstance().setExtremum(Extremum.Peak);
	}

	@Test
	void pickAndOutsideChangeStayInStep() {
		SettingsManager settings = SettingsManager.getInstance();
		settings.setExtremum(Extremum.Peak);
		UnitComboBox box = new UnitComboBox();
		assertEquals(3, box.getItemCount());
		assertEquals("Peak", box.getSelectedItem());
		box.setSelectedItem("Trough");
		assertEquals(Extremum.Trough, settings.getExtremum());

		int[] fired = new int[1];
		box.getSettings().addListener((source, arg) -> fired[0]++);
		settings.setExtremum(Extremum.Absolute);
		assertEquals("Absolute", box.getSelectedItem());
		assertEquals(1, fired[0]);
		assertEquals(Extremum.Absolute, settings.getExtremum()); // reselecting did not write back
	}

	@Test
	void aDisabledManagerIsNotFollowed() {
		SettingsManager settings = SettingsManager.getInstance();
		settings.setExtremum(Extremum.Peak);
		UnitComboBox box = new UnitComboBox();
		settings.enabled = false;
		try {
			settings.setExtremum(Extremum.Trough);
			assertEquals("Peak", box.getSelectedItem());
		} finally {
			settings.enabled = true;
		}
	}
}
