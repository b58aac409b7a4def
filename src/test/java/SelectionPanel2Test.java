/*
 * Tests the overlay panel's change notices and the result it builds from a two-row WELLS table,
 * then turns that result into a point layer.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// SelectionPanel2: picks a database table and its columns for a map overlay; buildResult loads it.
class SelectionPanel2Test {

	@TempDir
	File dir;

	@Test
	void anEnabledOverlayLoadsTheTable() throws Exception {
		BaseDatabase db = new DbConnection(false, new File(dir, "overlaydb").getPath());
		db.addColumn("WELLS", "X", DataType.Double);
		db.addColumn("WELLS", "Y", DataType.Double);
		db.addColumn("WELLS", "NAME", DataType.Text);
		db.execute("INSERT INTO WELLS VALUES (1, 2, 'a'), (3, 4, 'b')");
		AppContext2.getInstance().setDatabase(db);

		SelectionPanel2 panel = new SelectionPanel2();
		assertNull(panel.buildResult()); // not enabled
		int[] changes = new int[1];
		panel.getHandler().addListener((s, a) -> changes[0]++);
		// Ticking the box sends one change notice; across the start and end picks the count rises
		// by one more.
		panel.enabledBox.doClick();
		assertEquals(1, changes[0]);
		panel.startField.selectItem("X");
		panel.endField.setSelectedItem("Y");
		assertEquals(2, changes[0]); // the end column's change is passed on
		panel.labelField.selectItem("NAME");
		ResultRecord result = panel.buildResult();
		assertEquals("Overlay WELLS", result.getDataTable().getName());
		assertEquals(2, result.getDataTable().getRowCount());
		assertEquals("Y", result.getEnd());
		assertEquals(MarkerShape.FilledOval, result.shape);
		// With no style chosen, the result uses a filled oval of size 13.
		assertEquals(13, result.size);

		PointLayer layer = PageMenu.overlayLayer(result);
		assertEquals(2, layer.size());
		// The second row, (3, 4), becomes the second point.
		assertEquals(3.0, layer.points.get(1).worldX);
	}
}
