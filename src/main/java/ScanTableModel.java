import javax.swing.table.AbstractTableModel;

// The iterations of a RunPanel's scan as a table: step and the data set each one loads.
public class ScanTableModel extends AbstractTableModel {
	final RunPanel owner;
	public final RandomScan scan = new RandomScan();

	public ScanTableModel(RunPanel owner) {
		this.owner = owner;
	}

	@Override
	public int getRowCount() {
		return scan.states.size();
	}

	@Override
	public int getColumnCount() {
		return 2;
	}

	@Override
	public String getColumnName(int column) {
		return column == 0 ? "Step" : "Data set";
	}

	@Override
	public Object getValueAt(int row, int column) {
		ScanState state = scan.states.get(row);
		// Column 1 shows the one-based number of the data set this iteration loads. For example,
		// indices[position] = 4 is shown as 5.
		return column == 0 ? state.step : state.indices[state.position] + 1;
	}
}
