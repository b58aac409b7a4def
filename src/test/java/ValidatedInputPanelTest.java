/*
 * Checks validateInput in Velocity mode: a two-letter name and a name with a space fail in red. A
 * valid name passes in blue and previews its path under the velocity folder. Once that file
 * exists, the same name fails.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.io.File;

import org.junit.jupiter.api.Test;

// ValidatedInputPanel: a new output name is checked against the rules and the output folder.
class ValidatedInputPanelTest {

	@Test
	void namesAreCheckedForTheVelocityFolder() throws Exception {
		DialogTestSupport.useTempProfiles();
		ValidatedInputPanel p = new ValidatedInputPanel(3);
		p.mode = Mode2.Velocity;
		p.textField.setText("ab");
		assertFalse(p.validateInput());
		assertEquals(Color.red, p.statusLabel.getForeground());
		p.textField.setText("bad name");
		assertFalse(p.validateInput());
		p.textField.setText("new1");
		assertTrue(p.validateInput());
		assertEquals(Color.blue, p.statusLabel.getForeground());
		assertEquals("new1", p.getInput());
		String path = AppContext.getVelocityPath() + "/new1";
		assertEquals(path, p.previewLabel.getText());
		// Creating the file is what makes the same name fail on the next check.
		new File(path).createNewFile();
		assertFalse(p.validateInput());
		assertEquals("A file of that name exists", p.statusLabel.getText());
	}
}
