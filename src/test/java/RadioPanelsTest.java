/*
 * Reads the selection of RadioButtonPanel by index and of RadioChoicePanel by text, and counts the
 * calls on each panel's notifier after a programmatic change and a button click.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

// RadioButtonPanel and RadioChoicePanel: the selection the dialogs read, and their notifiers.
class RadioPanelsTest {

	@Test
	void radioButtonPanelSelectsByIndexAndNotifies() {
		RadioButtonPanel p = new RadioButtonPanel(Orientation.Vertical, "Mode", "a", "b", "c");
		int[] heard = new int[1];
		p.getNotifier().addListener((s, a) -> heard[0]++);
		assertEquals(0, p.getSelectedIndex());
		p.selectButton(2);
		assertEquals(2, p.getSelectedIndex());
		((javax.swing.JRadioButton) p.buttons.get(1)).doClick();
		assertEquals(1, p.getSelectedIndex());
		assertEquals(1, heard[0]);
	}

	@Test
	void radioChoicePanelReturnsTheSelectedText() {
		RadioChoicePanel p = new RadioChoicePanel(3, "Key");
		int[] heard = new int[1];
		p.getChangeHandler().addListener((s, a) -> heard[0]++);
		// Before any click the choice panel reports "Table"; its second option reads "Chart".
		assertEquals("Table", p.getSelectedText());
		p.secondOption.doClick();
		assertEquals("Chart", p.getSelectedText());
		assertEquals(1, heard[0]);
	}
}
