import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;

import org.junit.jupiter.api.Test;

// ColorGridPanel: k of its n views are shown, stacked at equal heights; the overlays switch together.
class ColorGridPanelTest {

	@Test
	void visibleViewsShareTheHeight() throws Exception {
		DialogTestSupport.onEdt(() -> { // on the event thread, where the panel's resize listener also lays it out
			ColorGridPanel panel = new ColorGridPanel(3);
			panel.setSize(300, 300);
			// With two of three views shown, each gets 300 / 2 = 150 and the second starts at y
			// 150.
			panel.setVisibleCount(2);
			assertTrue(panel.panels.get(1).isVisible());
			assertFalse(panel.panels.get(2).isVisible());
			assertEquals(150, panel.panels.get(0).getHeight());
			assertEquals(150, panel.panels.get(1).getY());
			assertEquals(Color.blue, panel.models.get(1).color);
			panel.setVisibleCount(9); // more than there are: all of them
			// All three views are shown, so each gets 300 / 3 = 100.
			assertEquals(100, panel.panels.get(2).getHeight());
			panel.setAllActive(true);
			// setAllActive sets every view's overlay flag, the last one included.
			assertTrue(panel.flags.get(2).active);
		});
	}
}
