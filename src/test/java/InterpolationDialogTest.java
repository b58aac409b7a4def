import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

// InterpolationDialog: each row of the primary table takes the value of the nearest source row
// whose value reaches the threshold.
class InterpolationDialogTest {

	@Test
	void okTakesTheNearestValueAboveTheThreshold() throws Exception {
		DataTable primary = ImputeDialogTest.table("primary", new double[] { 0, 0, 0 }, new double[] { 100, 0, 0 });
		BaseDatabase db = ImputeDialogTest.project(primary,
				ImputeDialogTest.table("secondary", new double[] { 10, 0, 5 }, new double[] { 90, 0, 1 }, new double[] { 150, 0, 7 }));

		DialogTestSupport.later(() -> new InterpolationDialog("primary").open());
		InterpolationDialog d = DialogTestSupport.waitFor(InterpolationDialog.class);
		DialogTestSupport.onEdt(() -> {
			d.targetBox.selectItem("v");
			d.sourceBox.setSelectedItem("secondary");
			d.xBox.selectItem("x");
			d.yBox.selectItem("y");
			d.valueBox.selectItem("v");
			// Source rows with values under 2 are ignored.
			d.thresholdField.setText("2");
			d.okButton.doClick();
		});
		assertFalse(d.isShowing());
		// The nearest source row to (0, 0) is (10, 0), whose 5 reaches the threshold.
		assertEquals(5.0, primary.getDouble(0, 2), 1e-9);
		assertEquals(7.0, primary.getDouble(1, 2), 1e-9); // the nearer row (90, 0) is under the threshold
		// The result is also written to the project database.
		assertTrue(db.listValues("primary", "v").contains("7.0"));
	}
}
