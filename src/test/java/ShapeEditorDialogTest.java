import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

// ShapeEditorDialog: OK writes the angle (degrees to radians), the size and the corner to the shape.
class ShapeEditorDialogTest {

	@Test
	void okWritesTheShape() throws Exception {
		PlotState shape = new PlotState();
		shape.setShapeSize(100, 50);
		// The dialog is modal, so it is built on the EDT later and the test waits for it to show.
		DialogTestSupport.later(() -> new ShapeEditorDialog(shape, 30, 5, -5));
		ShapeEditorDialog d = DialogTestSupport.waitFor(ShapeEditorDialog.class);
		DialogTestSupport.onEdt(() -> {
			d.widthField.setText("5000");
			d.okButton.doClick();
		});
		// 30° = π / 6 rad.
		assertEquals(Math.PI / 6, shape.getAngle(), 1e-9);
		// A width of 5000 is capped at 2000. Height keeps its 50.
		assertEquals(2000.0, shape.getShapeWidth());
		assertEquals(50.0, shape.getShapeHeight());
		assertEquals(5.0, shape.getMinX());
		assertEquals(-5.0, shape.getMinY());
	}
}
