/*
 * Writes a red 10-by-10 PNG, loads it into an ImagePanel and paints the panel into a 50-by-50
 * image to test the centre pixel. It then clears the image and paints again.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// ImagePanel: shows the image centred; clearImage leaves the background.
class ImagePanelTest {

	@TempDir
	File dir;

	@Test
	void aLoadedImageIsPaintedCentred() throws Exception {
		BufferedImage red = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics g = red.getGraphics();
		g.setColor(Color.RED);
		g.fillRect(0, 0, 10, 10);
		File file = new File(dir, "red.png");
		ImageIO.write(red, "png", file);
		ImagePanel panel = new ImagePanel();
		panel.loadImage(file.getPath());
		panel.setSize(50, 50);
		BufferedImage shot = new BufferedImage(50, 50, BufferedImage.TYPE_INT_RGB);
		panel.paintComponent(shot.getGraphics());
		// Centred in 50 pixels, the 10-pixel image covers 20 to 29 on each axis, so pixel 25,25
		// falls inside it.
		assertEquals(Color.RED.getRGB(), shot.getRGB(25, 25));
		panel.clearImage();
		panel.paintComponent(shot.getGraphics());
		assertNotEquals(Color.RED.getRGB(), shot.getRGB(25, 25));
	}
}
