/*
 * Drives the PeriodSelectorPanel combo box and checks what it writes into the shared RegionLabel
 * and into its status label.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

// PeriodSelectorPanel: the picked entry (all, or a period's values, minimum or maximum) goes into the RegionLabel.
class PeriodSelectorPanelTest {

	@Test
	void thePickedEntryReachesTheRegionLabel() {
		RegionLabel region = new RegionLabel();
		region.count = 3;
		PeriodSelectorPanel panel = new PeriodSelectorPanel(region);
		assertEquals(10, panel.periodCombo.getItemCount()); // all + 3 per period
		assertEquals("Period 2 minimum", panel.periodCombo.getItemAt(5));
		// Index 0 is all, 1 to 3 belong to period 1 and 4 to 6 to period 2, so index 5 is the
		// second entry of period 2.
		panel.periodCombo.setSelectedIndex(5);
		assertEquals(2, region.index);
		assertTrue(region.selected);
		assertFalse(region.enabled);
		assertEquals("Period 2 minimum", region.note);
		assertEquals("Period minimum selected", panel.statusLabel.getText());
		panel.periodCombo.setSelectedIndex(0);
		assertEquals(0, region.index);
		assertTrue(region.enabled);
		assertEquals("All periods selected", panel.statusLabel.getText());
	}

	@Test
	void closeRestoresTheFilterChoice() {
		RegionLabel region = new RegionLabel();
		PeriodSelectorPanel panel = new PeriodSelectorPanel(region);
		panel.setFilterValue(Options.tertiaryName(3));
		panel.close();
		// Restoring the filter value for period 3 selects index 9, the third of that period's
		// entries, and marks the region hovered with index 3.
		assertEquals(9, panel.periodCombo.getSelectedIndex());
		assertTrue(region.hovered);
		assertEquals(3, region.index);
	}
}
