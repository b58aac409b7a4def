/*
 * ModeDialog is built on the EDT and shown through DialogTestSupport.later, so the test thread can
 * wait for it and then click its buttons on the EDT. The mode lives in the shared AppContext2
 * session. Each test first sets the mode it needs.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

// ModeDialog: the current working mode is preselected and OK stores the chosen one.
class ModeDialogTest {

	@Test
	void okStoresTheChosenMode() throws Exception {
		AppContext2 session = AppContext2.getInstance();
		// Selecting index 1 here should preselect the same index in the dialog.
		session.setChoice(ChoiceKind.values()[1]);
		ModeDialog[] d = new ModeDialog[1];
		DialogTestSupport.onEdt(() -> d[0] = new ModeDialog());
		DialogTestSupport.later(() -> d[0].presentDialog());
		DialogTestSupport.waitFor(ModeDialog.class);
		DialogTestSupport.onEdt(() -> {
			assertEquals(1, d[0].modeSelector.getSelectedIndex());
			// Choosing index 2 and confirming stores that choice, and that choice counts as
			// extended mode.
			d[0].modeSelector.selectButton(2);
			d[0].confirmButton.doClick();
		});
		assertTrue(d[0].confirmed);
		assertEquals(ChoiceKind.values()[2], session.getChoice());
		assertTrue(session.isExtendedMode());
		// Sets the session back to Standard for later tests.
		session.setChoice(ChoiceKind.Standard);
	}

	@Test
	void cancelLeavesTheMode() throws Exception {
		AppContext2 session = AppContext2.getInstance();
		session.setChoice(ChoiceKind.Standard);
		ModeDialog[] d = new ModeDialog[1];
		DialogTestSupport.onEdt(() -> d[0] = new ModeDialog());
		DialogTestSupport.later(() -> d[0].presentDialog());
		DialogTestSupport.waitFor(ModeDialog.class);
		DialogTestSupport.onEdt(() -> {
			// A different button is picked, but Cancel leaves Standard in place.
			d[0].modeSelector.selectButton(1);
			d[0].cancelButton.doClick();
		});
		assertFalse(d[0].confirmed);
		assertEquals(ChoiceKind.Standard, session.getChoice());
	}
}
