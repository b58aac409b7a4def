import java.awt.BorderLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

// Runs the DataModel's data (its data file as a data set) through a processing chain
// (GatherMapper) and shows the records that come out as a table.
public class DataMapperPanel extends JPanel {
	protected final DataModel model;
	protected final GatherMapper mapper;
	protected final JTable table = new JTable();
	protected final JLabel status = new JLabel(" ");
	protected final JButton mapButton = new JButton("Run the chain");

	public DataMapperPanel(DataModel model, GatherMapper mapper) {
		super(new BorderLayout());
		this.model = model;
		this.mapper = mapper;
		JPanel top = new JPanel();
		top.add(mapButton);
		top.add(status);
		// The click runs map on the Swing event thread, so the window waits until the chain ends.
		mapButton.addActionListener(e -> map());
		add(top, BorderLayout.NORTH);
		add(new JScrollPane(table), BorderLayout.CENTER);
	}

	// the data set that came out of the chain, shown in the table
	public DataSet map() {
		try {
			DataSet data = mapper.map(model.toDataSet());
			RecordSchema schema = data.getSchema();
			DefaultTableModel rows = new DefaultTableModel();
			for (int c = 0; c < schema.getColumnCount(); c++)
				rows.addColumn(schema.getName(c));
			for (int r = 0; r < data.size(); r++) {
				Object[] row = new Object[schema.getColumnCount()];
				for (int c = 0; c < row.length; c++)
					row[c] = data.getRecord(r).getValues().getDouble(c);
				rows.addRow(row);
			}
			table.setModel(rows);
			status.setText(data.size() + " records after " + mapper.size() + " steps");
			return data;
		} catch (Exception e) {
			ErrorLogger.log(e);
			status.setText(e.toString());
			return null;
		}
	}
}
