// A table overlay chosen in SelectionPanel2: the loaded table, its start (x), end (y) and
// label columns, whether its points join the selection, and the marker size and shape.
public class ResultRecord {
	/**
	 * start, end and label name columns of dataTable; the setters do not check that those columns
	 * exist.
	 */
	protected DataTable dataTable;
	protected String start, end, label;
	public boolean include;
	public int size;
	public MarkerShape shape;

	public DataTable getDataTable() {
		return dataTable;
	}

	public void setDataTable(DataTable dataTable) {
		this.dataTable = dataTable;
	}

	public String getStart() {
		return start;
	}

	public void setStart(String start) {
		this.start = start;
	}

	public String getEnd() {
		return end;
	}

	public void setEnd(String end) {
		this.end = end;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}
}
