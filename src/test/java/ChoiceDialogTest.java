import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

// ChoiceDialog: the options are preset from the arguments and Accept or Cancel closes it.
class ChoiceDialogTest {

	@Test
	void acceptCloses() throws Exception {
		// The constructor shows the dialog itself, so it runs through later and waitFor picks it
		// up.
		DialogTestSupport.later(() -> new ChoiceDialog(true, false));
		ChoiceDialog d = DialogTestSupport.waitFor(ChoiceDialog.class);
		DialogTestSupport.onEdt(() -> {
			assertTrue(d.content.isFirstSelected());
			assertFalse(d.content.isSecondSelected());
			d.content.acceptButton.doClick();
		});
		assertFalse(d.isShowing());
	}
}
