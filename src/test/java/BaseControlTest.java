/*
 * Builds an anonymous BaseControl whose refresh only counts calls. It checks that accept refreshes
 * once and notifies a registered listener once with the control itself, and that empty names are
 * replaced and an unimplemented lookup throws.
 */
import static org.junit.jupiter.api.Assertions.*;

import javax.swing.JComponent;
import javax.swing.JLabel;

import org.junit.jupiter.api.Test;

// BaseControl: a control refreshes itself and tells its change listeners when the model changes.
class BaseControlTest {

	int refreshed, changed;
	BaseControl seen;

	/**
	 * The subclass supplies the two abstract hooks: a label showing the title, and a refresh that
	 * increments the test's counter.
	 */
	BaseControl control(String name, String title) {
		return new BaseControl(null, name, title, -5, 20) {
			@Override
			public JComponent createComponent() {
				return new JLabel(getTitle());
			}

			@Override
			public void refresh() {
				refreshed++;
			}
		};
	}

	@Test
	void acceptRefreshesAndNotifiesEachListenerOnce() {
		BaseControl c = control("speed", "Speed");
		ChangeListener l = (control, value) -> {
			changed++;
			seen = control;
		};
		c.addListener(l);
		// One accept call is expected to cause exactly one refresh and one listener call, and the
		// listener must receive this control.
		c.accept(null);
		assertEquals(1, refreshed);
		assertEquals(1, changed);
		assertSame(c, seen);
		assertEquals("Speed", ((JLabel) c.createComponent()).getText());
		assertEquals(0, c.getMinWidth());
		assertNotNull(c.getConfig());
	}

	@Test
	void emptyNamesGetDefaultsAndUnimplementedHooksThrow() {
		// Empty name and title are expected to be replaced by non-empty defaults. lookup is not
		// overridden here and is expected to throw with a non-empty message.
		BaseControl c = control("", "");
		assertFalse(c.getName().isEmpty());
		assertFalse(c.getTitle().isEmpty());
		Exception e = assertThrows(Exception.class, () -> c.lookup("x"));
		assertFalse(e.getMessage().isEmpty());
	}
}
