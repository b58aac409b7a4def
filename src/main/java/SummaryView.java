import javax.swing.JLabel;

// The summary line of a chart document: how many records its data set holds, their sample count
// and the range of their samples.
public class SummaryView extends JLabel {

	public SummaryView() {
	}

	// the summary of a project database: its file and its tables with their row counts
	public SummaryView(ProjectDatabase project) {
		StringBuilder b = new StringBuilder("<html>" + project.getPath() + "<br>");
		try {
			Database db = project.getDatabase();
			for (String table : db.listTables())
				b.append(table + ": " + db.countRows(table) + " rows<br>");
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		setText(b.toString());
		setVerticalAlignment(TOP);
	}

	public void setDataSet(DataSet data) {
		if (data == null || data.size() == 0) {
			setText("No records");
			return;
		}
		int samples = 0;
		// -Float.MAX_VALUE seeds the maximum; Float.MIN_VALUE would not work here, because it is
		// the smallest positive float.
		float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
		for (int i = 0; i < data.size(); i++) {
			DataSeries2 series = data.getRecord(i).getSeries();
			float[] values = new float[series.getLength()];
			series.copyTo(values);
			// The count is the longest series, not a total: records of 3 and 5 samples report "up
			// to 5".
			samples = Math.max(samples, values.length);
			for (float v : values) {
				min = Math.min(min, v);
				max = Math.max(max, v);
			}
		}
		// Min and max are printed only when some record has a sample; otherwise they would still
		// hold the seed values.
		setText(samples == 0 ? data.size() + " records, no samples"
				: String.format("%d records of up to %d samples, from %.3g to %.3g", data.size(), samples, min, max));
	}
}
