/*
 * Checks that a mouse press over the middle of the second tab in a TabbedCardPanel's tab bar
 * selects that tab and shows only its card.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

class TabbedCardPanelTest {
	@Test
	void clickingAnIconShowsItsCard() {
		TabbedCardPanel cards = new TabbedCardPanel();
		JPanel a = new JPanel(), b = new JPanel(), c = new JPanel();
		cards.addTab(IconType.Basemap, a, "Basemap");
		cards.addTab(IconType.Stack, b, "Stack");
		cards.addTab(IconType.Diagram, c, "Diagram");
		cards.setSize(300, 200);
		cards.doLayout();
		cards.tabBar.setSize(300, 26);
		// The bar is painted once into an offscreen image before the tab cells' bounds are read.
		cards.tabBar.paint(new BufferedImage(300, 26, BufferedImage.TYPE_INT_ARGB).getGraphics());
		TableCell second = cards.tabs.get(1);
		// Aims at the horizontal centre of the second cell's left-right span, 10 pixels down the
		// 26-pixel bar.
		int x = (second.left + second.right) / 2;
		// The press comes after a move to the same point, as it would with a real pointer.
		cards.mouseMoved(new MouseEvent(cards.tabBar, MouseEvent.MOUSE_MOVED, 0, 0, x, 10, 0, false));
		cards.mousePressed(new MouseEvent(cards.tabBar, MouseEvent.MOUSE_PRESSED, 0, 0, x, 10, 1, false));
		assertEquals(1, cards.selectedIndex);
		assertTrue(b.isVisible());
		assertFalse(a.isVisible());
	}
}
