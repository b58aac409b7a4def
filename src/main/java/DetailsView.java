/*
 * Shows a DataSet as a Swing table. setDataSet rebuilds the model from scratch, with a 1-based
 * record number column followed by one text column per schema column.
 */
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

// The details of a chart document: a table of its records' values, one column per schema column.
public class DetailsView extends JScrollPane {

	protected final DefaultTableModel model = new DefaultTableModel();

	public DetailsView() {
		setViewportView(new JTable(model));
		setPreferredSize(new java.awt.Dimension(300, 120));
	}

	public void setDataSet(DataSet data) {
		// Both counts are reset first, so a null data set leaves an empty table and no columns
		// carry over from an earlier set.
		model.setRowCount(0);
		model.setColumnCount(0);
		if (data == null)
			return;
		RecordSchema schema = data.getSchema();
		model.addColumn("Record");
		for (int c = 0; c < schema.getColumnCount(); c++)
			model.addColumn(schema.getName(c));
		for (int r = 0; r < data.size(); r++) {
			// One slot longer than the schema, because index 0 holds the record number.
			Object[] row = new Object[schema.getColumnCount() + 1];
			row[0] = r + 1;
			for (int c = 0; c < schema.getColumnCount(); c++)
				row[c + 1] = data.getRecord(r).getValues().getText(c);
			model.addRow(row);
		}
	}

	public int getRowCount() {
		return model.getRowCount();
	}
}
