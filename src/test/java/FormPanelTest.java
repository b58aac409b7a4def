/*
 * Builds a FormPanel with two columns and title T, then reads the GridBagLayout constraints to
 * check where a label, a field, a button and a three-component row are placed and how they are
 * weighted.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.GridBagLayout;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import org.junit.jupiter.api.Test;

// FormPanel: a form laid out by row and column.
class FormPanelTest {

	@Test
	void placesComponentsByRowAndColumn() throws Exception {
		FormPanel f = new FormPanel(2, "T");
		JLabel label = f.addLabel("a", 0, 0);
		// The field goes to gridx 1 of row 0; its top inset of 2 is checked below.
		JTextField field = f.addTextField("v", 0, 1, 0, 1, 1, 1);
		assertEquals(2, f.getComponentCount());
		GridBagLayout layout = (GridBagLayout) f.getLayout();
		assertEquals(0, layout.getConstraints(label).gridx);
		assertEquals(1, layout.getConstraints(field).gridx);
		assertEquals(2, layout.getConstraints(field).insets.top);
		assertEquals("T", ((TitledBorder) f.getBorder()).getTitle());

		int[] pressed = { 0 };
		JButton b = f.addButton("Go", e -> pressed[0]++, 1, 0);
		b.doClick();
		assertEquals(1, pressed[0]);
		f.placeRow3(2, new JLabel("x"), new JLabel("y"), new JLabel("z"));
		// Two components from row 0, the button, and three from placeRow3 make six.
		assertEquals(6, f.getComponentCount());
		// Component 5 is the last of placeRow3 and carries a horizontal weight of 9.0.
		assertEquals(9.0, layout.getConstraints(f.getComponent(5)).weightx);
	}
}
