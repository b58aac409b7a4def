import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

// ResultSplitPane: the model's data goes through the processing chain the user puts together.
class ResultSplitPaneTest {

	@Test
	void theChainMapsTheModelsData() {
		DataModel model = new DataModel();
		model.record.addColumn("X", DataType.Double);
		for (int i = 0; i < 3; i++)
			model.record.setValue(model.record.addRow(), 0, 10.0 * i);
		ResultSplitPane pane = new ResultSplitPane(model);
		assertEquals(0, pane.dataTable.size());
		// An unknown plugin name is refused and the chain stays empty.
		assertFalse(pane.titleLabel.add("no such plugin"));
		DataMapperPanel mapped = (DataMapperPanel) pane.leftPanel.getCurrentPage();
		DataSet out = mapped.map(); // an empty chain hands the data on
		assertEquals(3, out.size());
		assertEquals(3, mapped.table.getRowCount());
		// Row 2 holds X = 10 * 2.
		assertEquals(20.0, mapped.table.getValueAt(2, 0));
	}
}
