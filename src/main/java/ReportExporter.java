// Writes a fixed-width text report of a table: one line per row, one field per layout record
// (ConfigRecord: the column named by its label, its width, and its type deciding the format:
// integers for Int/Short, two decimals otherwise); a column the table lacks is left blank.
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.util.ArrayList;

public class ReportExporter {
	protected final String path;
	protected final ArrayList<ConfigRecord> records;

	public ReportExporter(String path, ArrayList<ConfigRecord> records) {
		this.path = path;
		this.records = records;
	}

	public void export(DataTable table, Listener2 progress) throws Exception {
		// Columns are looked up by label once, before the file is opened. A negative index leaves
		// that field blank on every row.
		int[] columns = new int[records.size()];
		for (int i = 0; i < columns.length; i++)
			columns[i] = table.getColumnIndex(records.get(i).label);
		try (BufferedWriter out = new BufferedWriter(new FileWriter(path))) {
			for (int r = 0; r < table.getRowCount(); r++) {
				StringBuilder line = new StringBuilder();
				for (int i = 0; i < columns.length; i++) {
					ConfigRecord record = records.get(i);
					String text = "";
					if (columns[i] >= 0 && !table.isMissing(r, columns[i]))
						text = record.valueType == DataType.Int || record.valueType == DataType.Short
								? Long.toString(Math.round(table.getDouble(r, columns[i])))
								: String.format("%.2f", table.getDouble(r, columns[i]));
					// Sizes below 1 become 1 so the format string stays a plain width. Text wider
					// than the field is cut from the right: "1234.56" in width 5 prints "1234.".
					// Shorter text is right-aligned.
					int width = Math.max(record.size, 1);
					line.append(String.format("%" + width + "s", text.length() > width ? text.substring(0, width) : text));
				}
				out.write(line.toString());
				out.newLine();
				// Progress is reported on rows 0, 1000, 2000 and so on, then 100 once the file is
				// closed.
				if (progress != null && r % 1000 == 0)
					progress.setProgress(100.0 * r / table.getRowCount());
			}
		}
		if (progress != null)
			progress.setProgress(100.0);
	}
}
