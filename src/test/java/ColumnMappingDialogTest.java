import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

// ColumnMappingDialog: a column of another table is copied into the source table, row by
// element number (here column x).
class ColumnMappingDialogTest {

	// the dialog on the source table, mapping the secondary table's v into v by x
	static ColumnMappingDialog open() throws Exception {
		DialogTestSupport.later(() -> new ColumnMappingDialog(Parameters.Geometry, "source"));
		ColumnMappingDialog d = DialogTestSupport.waitFor(ColumnMappingDialog.class);
		DialogTestSupport.onEdt(() -> {
			d.sheetSelector.setSelectedItem("secondary");
			d.yColumnSelector.selectItem("x");
			d.xColumnSelector.selectItem("v");
			d.yColumnTarget.selectItem("x");
			d.xColumnTarget.selectItem("v");
		});
		return d;
	}

	@Test
	void okCopiesTheColumnByElementNumber() throws Exception {
		DataTable primary = ImputeDialogTest.table("primary", new double[] { 1, 0, 0 }, new double[] { 2, 0, 0 }, new double[] { 3, 0, 0 });
		BaseDatabase db = ImputeDialogTest.project(primary,
				ImputeDialogTest.table("secondary", new double[] { 3, 0, 30 }, new double[] { 1, 0, 10 }));

		ColumnMappingDialog d = open();
		DialogTestSupport.onEdt(() -> d.okButton.doClick());
		assertFalse(d.isShowing());
		assertEquals(10.0, primary.getDouble(0, 2), 1e-9);
		assertEquals(0.0, primary.getDouble(1, 2), 1e-9);
		assertEquals(30.0, primary.getDouble(2, 2), 1e-9);
		assertTrue(db.listValues("primary", "v").contains("30.0"));
	}

	@Test
	void aTickedConstantFillsEveryRow() throws Exception {
		DataTable primary = ImputeDialogTest.table("primary", new double[] { 1, 0, 0 }, new double[] { 3, 0, 0 });
		ImputeDialogTest.project(primary, ImputeDialogTest.table("secondary", new double[] { 3, 0, 30 }));

		ColumnMappingDialog d = open();
		DialogTestSupport.onEdt(() -> {
			d.overrideCheckBox.setSelected(true);
			d.valueField.setText("7");
			d.okButton.doClick();
		});
		assertEquals(7.0, primary.getDouble(0, 2), 1e-9);
		assertEquals(7.0, primary.getDouble(1, 2), 1e-9); // not the secondary table's 30
	}
}
