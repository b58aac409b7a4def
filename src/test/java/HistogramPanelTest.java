/*
 * Paints a three-bar HistogramPanel into an image and checks the colour of the tallest bar. Then
 * it moves the mouse beside the middle bar and checks that the hover sets selectedIndex and
 * notifies the updater's listeners once.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

// HistogramPanel: paints the bars on the background and picks the bar under the mouse.
class HistogramPanelTest {

	@Test
	void paintsAndHoverSelectsTheNearestBar() {
		HistogramPanel panel = new HistogramPanel(null);
		panel.background = Color.WHITE;
		RecordHeader data = new RecordHeader();
		data.values = new int[] { 1, 10, 100 };
		panel.data = data;
		panel.setSize(390, 200);
		BufferedImage image = new BufferedImage(390, 200, BufferedImage.TYPE_INT_RGB);
		panel.paintComponent(image.getGraphics());
		assertTrue(panel.painted);
		// Only the largest count, 100, is sure to reach down past y 150 of the 200-pixel panel.
		assertEquals(Color.BLUE.getRGB(), image.getRGB(panel.barCenters[2], 150));
		int[] fired = new int[1];
		panel.updater.addListener((source, arg) -> fired[0]++);
		panel.mouseMoved(new MouseEvent(panel, MouseEvent.MOUSE_MOVED, 0, 0, panel.barCenters[1] + 3, 50, 0, false));
		assertEquals(1, panel.selectedIndex);
		assertEquals(1, fired[0]);
	}
}
