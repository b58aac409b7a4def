/*
 * Checks how GridTransform maps places to step indices and back, and that its offset, angle and
 * step size survive saving, loading and cloning.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GridTransformTest {
	@TempDir
	File dir;

	@Test
	void mapsPlacesToStepsAndKeepsItsSettings() {
		GridTransform t = new GridTransform();
		t.setOffset(0, 0);
		t.setAngle(0);
		t.setScale(100);
		// At step 100, x 250 is 2.5 steps, and it maps to index 3.
		assertEquals(3, t.indexOf(250, 0));
		assertEquals(200, t.getX(2), 1e-9);
		assertEquals(0, t.getY(2), 1e-9);

		t.setOffset(10, 20);
		t.setAngle(Math.PI / 2);
		String key = new File(dir, "line.properties").getPath();
		t.saveSettings(key);
		GridTransform u = new GridTransform();
		u.loadSettings(key);
		assertEquals(10, u.getOffsetX());
		assertEquals(20, u.getOffsetY());
		assertEquals(Math.PI / 2, u.getAngle());
		assertEquals(100, u.getStepSize());
		// Offset y 20 plus 3 steps of 100 along the quarter-turn angle gives 320.
		assertEquals(320, u.getY(3), 1e-9);
	}

	@Test
	void theScaleHasAFloorOfTen() {
		GridTransform t = new GridTransform();
		t.setScale(1);
		assertEquals(10, t.getStepSize());
		t.addSample(0, 0, 25);
		IndexTransform c = t.clone();
		assertEquals(10, c.getStepSize());
		assertEquals(-3, c.indexOf(-26, 0));
	}
}
