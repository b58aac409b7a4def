/*
 * Drives QueryPanel through its Swing fields against a three-row points table. The axis combos
 * pick x, y and z, and Run fills the response table and puts the panel's overlay among the layers
 * of its store's model. A point added to the panel's point list then posts a RecordPicked event,
 * with the panel as source, on the shared EventBus. The second test turns on the range filter on z
 * and checks that only the rows inside the typed bounds remain.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class QueryPanelTest {
	/**
	 * Fills a table with three rows, x = 0, 10, 20, y = 0, 5, 10 and z = 0.5, 1.5, 2.5, and adds
	 * it to a database opened with the flag true under the given name.
	 */
	static Database pointsDatabase(String name, String table) throws Exception {
		Database db = new DbConnection(true, name);
		DataTable t = new DataTable(table);
		int x = t.addColumn("x", DataType.Double), y = t.addColumn("y", DataType.Double), z = t.addColumn("z", DataType.Double);
		for (int i = 0; i < 3; i++) {
			int r = t.addRow();
			t.setValue(r, x, 10.0 * i);
			t.setValue(r, y, 5.0 * i);
			t.setValue(r, z, i + 0.5);
		}
		db.addRecord(t);
		return db;
	}

	@Test
	void runDrawsTheRowsAndAClickPostsTheRecord() throws Exception {
		QueryPanel panel = new QueryPanel(pointsDatabase("h9query1", "GEOMETRY"), "GEOMETRY", Parameters.Geometry);
		assertEquals(3, panel.primaryCombo.getItemCount());
		panel.primaryCombo.setSelectedItem("x");
		panel.secondaryCombo.setSelectedItem("y");
		panel.tertiaryCombo.setSelectedItem("z");
		panel.runButton.doClick();
		assertEquals(3, panel.response.getRowCount());
		assertTrue(panel.store.getModel().getLayers().contains(panel.overlay));

		ArrayList<Object> picked = new ArrayList<>();
		DescribedItem listener = (type, source, arg) -> {
			if (type == EventType.RecordPicked && source == panel)
				picked.add(arg);
		};
		EventBus.getInstance().register(listener);
		panel.point.add(19, 11);
		// Waiting on the event thread twice lets queued work, including work queued by that work,
		// run before the assertion.
		SwingUtilities.invokeAndWait(() -> {});
		SwingUtilities.invokeAndWait(() -> {});
		// The pick at (19, 11) is reported as the row index 2, the row holding x = 20 and y = 10.
		assertEquals(2, picked.get(0));
	}

	@Test
	void rangeFilterKeepsOnlyRowsInside() throws Exception {
		QueryPanel panel = new QueryPanel(pointsDatabase("h9query2", "GEOMETRY"), "GEOMETRY", Parameters.Geometry);
		panel.primaryCombo.setSelectedItem("x");
		panel.secondaryCombo.setSelectedItem("y");
		panel.tertiaryCombo.setSelectedItem("z");
		panel.rangeBox.setSelected(true);
		panel.valueCombo.setSelectedItem("z");
		panel.minField.setText("1");
		panel.maxField.setText("3");
		panel.runButton.doClick();
		// Of z = 0.5, 1.5 and 2.5, only 1.5 and 2.5 lie between 1 and 3, so two rows come back.
		assertEquals(2, panel.response.getRowCount());
	}
}
