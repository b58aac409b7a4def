/*
 * For two step grids, one running along x and one turned 90 degrees to run along y, paints
 * MarkerPainter and checks that the pixel at the chosen step's screen position is black. It also
 * checks that enough black pixels appear for six markers with their indexes.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class MarkerPainterTest {

	@Test
	void theStepsInTheZoomedRangeAreMarked() {
		// Each row holds the offset x, the offset y, the angle in degrees and the step index whose
		// pixel is checked.
		for (double[] s : new double[][] { { 0, 50, 0, 2 }, { 50, 0, 90, 3 } }) { // along x, then along y
			GridTransform steps = new GridTransform();
			steps.setOffset(s[0], s[1]);
			steps.setAngle(Math.toRadians(s[2]));
			steps.setScale(20);
			MarkerPainter layer = new MarkerPainter();
			layer.steps = steps;
			DisplayModel model = ViewTestUtil.model();
			model.addLayer(layer, 0);
			model.fitted = true;
			BufferedImage image = ViewTestUtil.paint(model);
			ViewTransform t = model.getTransform();
			int step = (int) s[3];
			// The step's world position is taken from the grid and mapped to the screen by the
			// model's transform.
			assertEquals(Color.black.getRGB(), image.getRGB(t.toScreenX(steps.getX(step)), t.toScreenY(steps.getY(step))), "step " + step);
			assertTrue(ViewTestUtil.count(image, Color.black) > 6 * 9, "six markers and their indexes");
		}
	}
}
