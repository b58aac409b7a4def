/*
 * Builds a Controller with one entry and checks that the panel holds that same controller, has no
 * child components and has a bevel border.
 */
import static org.junit.jupiter.api.Assertions.*;

import javax.swing.border.BevelBorder;

import org.junit.jupiter.api.Test;

// LinkedPanel: an empty form bound to its controller.
class LinkedPanelTest {

	@Test
	void isAnEmptyFormOfItsController() {
		Controller c = new Controller();
		c.addEntry("viewport", "settings", "/tmp/v.properties");
		LinkedPanel p = new LinkedPanel(c);
		assertSame(c, p.controller);
		assertEquals(0, p.getComponentCount());
		assertTrue(p.getBorder() instanceof BevelBorder);
		// The entry added first is at index 0 under its given name.
		assertEquals("viewport", p.controller.entries.get(0).name);
	}
}
