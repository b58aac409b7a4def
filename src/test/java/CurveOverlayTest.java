/*
 * Paints a moveout curve overlay into a fitted 200×200 view and counts green pixels. A velocity
 * below ten leaves the image without green.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;

import org.junit.jupiter.api.Test;

class CurveOverlayTest {

	/**
	 * fitted is set after fit so the overlay is drawn with exactly this transform.
	 */
	static DisplayModel view(CurveOverlay curve) {
		DisplayModel model = new DisplayModel(false);
		model.addOverlay(curve);
		model.getTransform().setSize(200, 200);
		model.getTransform().fit(0, 150, 90, 130);
		model.fitted = true;
		return model;
	}

	@Test
	void theMoveoutCurveIsDrawnInGreen() {
		CurveOverlay curve = new CurveOverlay();
		curve.depth = 100;
		curve.velocity = 2000;
		DisplayModel model = view(curve);
		java.awt.image.BufferedImage image = ViewTestUtil.paint(model);
		assertTrue(ViewTestUtil.count(image, Color.green) > 100);
		ViewTransform t = model.getTransform();
		// At x 0 the curve sits at its depth of 100, so the pixel just right of that point is
		// green.
		assertEquals(Color.green.getRGB(), image.getRGB(t.toScreenX(0) + 1, t.toScreenY(100)));
	}

	@Test
	void aVelocityBelowTenDrawsNothing() {
		CurveOverlay curve = new CurveOverlay();
		curve.depth = 100;
		curve.velocity = 5;
		assertEquals(0, ViewTestUtil.count(ViewTestUtil.paint(view(curve)), Color.green));
	}
}
