/*
 * Builds a read-only two-column table once, at construction, from the current data set. It has one
 * row per non-text column, giving the column's name and its range text.
 */
import javax.swing.table.AbstractTableModel;

// The width table: for each numeric column of the current data set (AppContext2) its name
// and its value range (minimum, maximum and width = maximum - minimum).
public class WidthTableModel extends AbstractTableModel {
	final WidthTablePanel owner;
	protected final java.util.ArrayList<String[]> rows = new java.util.ArrayList<String[]>();

	public WidthTableModel(WidthTablePanel owner) {
		this.owner = owner;
		DataSet data = AppContext2.getInstance().getDataSet();
		// With no current data set the table has no rows.
		if (data == null)
			return;
		RecordSchema schema = data.getSchema();
		for (int c = 0; c < schema.getColumnCount(); c++) {
			if (schema.getType(c) == DataType.Text)
				continue;
			// min and max start at opposite extremes. If a column has only NaN values, or the data
			// set has no records, min stays above max and the row says "no values". For values 2,
			// NaN, 5 the range is from 2 to 5, width 3.
			double min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
			for (int r = 0; r < data.size(); r++) {
				double v = data.getRecord(r).getValues().getDouble(c);
				if (Double.isNaN(v))
					continue;
				min = Math.min(min, v);
				max = Math.max(max, v);
			}
			String range = min > max ? "no values"
					: String.format("%s .. %s (width %s)", NameUtil.format(min, 3), NameUtil.format(max, 3),
							NameUtil.format(max - min, 3));
			rows.add(new String[] { schema.getName(c), range });
		}
	}

	@Override
	public int getRowCount() {
		return rows.size();
	}

	@Override
	public int getColumnCount() {
		return 2;
	}

	@Override
	public String getColumnName(int column) {
		return column == 0 ? "Column" : "Range";
	}

	@Override
	public Object getValueAt(int row, int column) {
		// row must be below rows.size() and column must be 0 or 1.
		return rows.get(row)[column];
	}
}
