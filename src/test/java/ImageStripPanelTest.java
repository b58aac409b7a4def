/*
 * Paints an ImageStripPanel over two tabs of a TabbedCardPanel and checks that painting sets each
 * tab cell's left and right bounds, with the second icon starting where the first ends.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;

import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

class ImageStripPanelTest {
	@Test
	void paintRecordsEachIconsBounds() {
		TabbedCardPanel cards = new TabbedCardPanel();
		cards.addTab(IconType.Basemap, new JPanel(), "Basemap");
		cards.addTab(IconType.Stack, new JPanel(), "Stack");
		ImageStripPanel strip = new ImageStripPanel(cards);
		strip.setSize(200, 26);
		strip.paint(new BufferedImage(200, 26, BufferedImage.TYPE_INT_ARGB).getGraphics());
		TableCell first = cards.tabs.get(0), second = cards.tabs.get(1);
		assertTrue(first.left < first.right);
		assertEquals(first.right, second.left);
	}
}
