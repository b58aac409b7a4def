/*
 * Builds a 200 by 200 isotropic DisplayModel fitted to data from 0 to 100 on both axes and paints
 * its layers onto a white image. It counts pixels of an exact colour. It also turns press, drag
 * and release steps into AWT MouseEvents passed to the model's forward.
 */
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

// Drives a view the way the program does: a DisplayModel painted into an image, mouse events
// forwarded to its tool.
class ViewTestUtil {

	static final int W = 200, H = 200;

	// a map view (isotropic) whose data bounds are x and y from 0 to 100
	static DisplayModel model() {
		DisplayModel model = new DisplayModel(true);
		model.getTransform().setSize(W, H);
		model.getTransform().fit(0, 100, 0, 100);
		model.fitted = true;
		return model;
	}

	static BufferedImage paint(DisplayModel model) {
		BufferedImage image = new BufferedImage(W, H, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, W, H);
		model.paintLayers(g, W, H);
		g.dispose();
		return image;
	}

	static int count(BufferedImage image, Color color) {
		int n = 0;
		for (int x = 0; x < image.getWidth(); x++)
			for (int y = 0; y < image.getHeight(); y++)
				if (image.getRGB(x, y) == color.getRGB())
					n++;
		return n;
	}

	static void mouse(DisplayModel model, MouseEventType type, int x, int y, int button, int clicks) {
		// Any MouseEventType other than pressed, released or dragged becomes MOUSE_MOVED. The
		// event's source is the model itself, with no modifiers and no popup trigger.
		int id = type == MouseEventType.MousePressed ? MouseEvent.MOUSE_PRESSED
				: type == MouseEventType.MouseReleased ? MouseEvent.MOUSE_RELEASED
						: type == MouseEventType.MouseDragged ? MouseEvent.MOUSE_DRAGGED : MouseEvent.MOUSE_MOVED;
		model.forward(type, new MouseEvent(model, id, System.currentTimeMillis(), 0, x, y, clicks, false, button));
	}

	static void drag(DisplayModel model, int x0, int y0, int x1, int y1, int button) {
		mouse(model, MouseEventType.MousePressed, x0, y0, button, 1);
		// A midpoint drag precedes the final one, using integer division, e.g. from (10, 20) to
		// (31, 40) it passes (20, 30).
		mouse(model, MouseEventType.MouseDragged, (x0 + x1) / 2, (y0 + y1) / 2, button, 0);
		mouse(model, MouseEventType.MouseDragged, x1, y1, button, 0);
		mouse(model, MouseEventType.MouseReleased, x1, y1, button, 1);
	}
}
