/*
 * Every cell is kept as a string in a list of row lists, next to parallel lists of column names
 * and data types. Typed getters parse the text on each read, and typed setters format the value
 * into it. Each row holds one entry per column: addColumn pads existing rows with empty text, and
 * emptyRow builds new rows from the current column count. Column names match ignoring case, and
 * getSource turns the row picked by locateNearest into a Source of its texts.
 */
import java.util.ArrayList;

// An in-memory DataGrid: a named table of typed columns whose cells are kept as text.
// It is filled from a data set (importFromSheet) or an XML file (loadXml) and saved by DataGrid's writers.
public class MemoryGrid extends DataGrid {

	protected String name;

	protected final ArrayList<String> columns = new ArrayList<String>();

	protected final ArrayList<DataType> kinds = new ArrayList<DataType>();

	/**
	 * Each inner list is one row, indexed by column position; an unset cell holds the empty
	 * string.
	 */
	protected final ArrayList<ArrayList<String>> rows = new ArrayList<ArrayList<String>>();

	protected boolean readOnly;

	public MemoryGrid(String name) {
		this.name = name;
		// ready is set at once, with no file read.
		ready = true;
	}

	// a grid with the columns of one group (table) of the data set's schema, filled with its records
	public static MemoryGrid fromDataSet(DataSet data, String group) throws Exception {
		MemoryGrid grid = new MemoryGrid(group);
		RecordSchema schema = data.getSchema();
		// Only columns whose group matches, ignoring case, are added, in schema order;
		// importFromSheet then copies the records.
		for (int i = 0; i < schema.getColumnCount(); i++)
			if (schema.getGroup(i).equalsIgnoreCase(group))
				grid.addColumn(schema.getName(i), schema.getType(i));
		grid.importFromSheet(data);
		return grid;
	}

	@Override
	public void readFile(String file) throws Exception {
		loadXml(file);
	}

	// the source positioned on the row found last by locateNearest
	@Override
	public Source getSource() throws Exception {
		// bestIndex is negative until a row has been located, and it can pass the row count once
		// rows are removed, so both ends are checked.
		if (bestIndex < 0 || bestIndex >= rows.size())
			throw new Exception("No row located");
		Column values = new Column(columns.size());
		for (int c = 0; c < columns.size(); c++)
			values.set(c, getText(bestIndex, c));
		return new Source(values);
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public void clearData() {
		// clearData keeps the columns and their types; reset below drops them too.
		rows.clear();
	}

	@Override
	public void reset() {
		rows.clear();
		columns.clear();
		kinds.clear();
	}

	@Override
	public int getColumnType(int col) {
		// The type is returned as its DataType ordinal, so the number follows the enum's order.
		return kinds.get(col).ordinal();
	}

	@Override
	public void setSize(int rowCount, int colCount) throws Exception {
		// Columns are only ever added here, named C<n> with Text type; e.g. with one column,
		// setSize(5, 3) adds C2 and C3 and then sets 5 rows.
		while (columns.size() < colCount)
			addColumn("C" + (columns.size() + 1), DataType.Text);
		setRowCount(rowCount);
	}

	@Override
	public void setBoolValue(int row, int col, boolean value) throws Exception {
		setText(row, col, Boolean.toString(value));
	}

	@Override
	public boolean getBoolValue(int row, int col) throws Exception {
		String s = getText(row, col);
		// Only "true" in any case and "1" read as true; any other text, an empty cell included,
		// reads as false.
		return s.equalsIgnoreCase("true") || s.equals("1");
	}

	@Override
	public void setIntValue(int row, int col, int value) throws Exception {
		setText(row, col, Integer.toString(value));
	}

	@Override
	public int getIntValue(int row, int col) throws Exception {
		// Parsing as a double first lets "2.7" read as 2 (truncated toward zero, so "-2.7" gives
		// -2); an empty cell throws NumberFormatException.
		return (int) Double.parseDouble(getText(row, col));
	}

	@Override
	public void setFloatValue(int row, int col, float value) throws Exception {
		setText(row, col, Float.toString(value));
	}

	@Override
	public float getFloatValue(int row, int col) throws Exception {
		return Float.parseFloat(getText(row, col));
	}

	@Override
	public void setDoubleValue(int row, int col, double value) throws Exception {
		setText(row, col, Double.toString(value));
	}

	@Override
	public double getDoubleValue(int row, int col) throws Exception {
		return Double.parseDouble(getText(row, col));
	}

	@Override
	public void setText(int row, int col, String s) throws Exception {
		rows.get(row).set(col, s);
	}

	@Override
	public String getText(int row, int col) throws Exception {
		return rows.get(row).get(col);
	}

	@Override
	public String formatValue(int row, int col, int digits) throws Exception {
		DataType kind = kinds.get(col);
		// Float and double columns are rounded to the given digits, using the default locale's
		// separator; e.g. 3.14159 with 2 gives "3.14". Other types return the stored text.
		if (kind == DataType.Double || kind == DataType.Float)
			return String.format("%." + digits + "f", getDoubleValue(row, col));
		return getText(row, col);
	}

	@Override
	public void renameColumn(String from, String to) throws Exception {
		// An unknown name throws from indexOfColumn, and the column keeps its type.
		columns.set(indexOfColumn(from), to);
	}

	@Override
	public int getColumnCount() {
		return columns.size();
	}

	@Override
	public boolean hasColumn(String column) {
		for (String c : columns)
			if (c.equalsIgnoreCase(column))
				return true;
		return false;
	}

	// adds a column (empty cells) unless it is there already; returns its index
	@Override
	public int addColumn(String column, DataType type) {
		// A name already present, ignoring case, returns its index and keeps the existing type.
		for (int i = 0; i < columns.size(); i++)
			if (columns.get(i).equalsIgnoreCase(column))
				return i;
		columns.add(column);
		kinds.add(type);
		for (ArrayList<String> row : rows)
			row.add("");
		return columns.size() - 1;
	}

	@Override
	public ArrayList<String> getColumnNames() {
		// Callers get a copy, so changing it leaves the grid's columns as they were.
		return new ArrayList<String>(columns);
	}

	@Override
	public String getColumnName(int col) {
		return columns.get(col);
	}

	@Override
	public DataType getColumnKind(int col) {
		return kinds.get(col);
	}

	@Override
	public int indexOfColumn(String column) throws Exception {
		for (int i = 0; i < columns.size(); i++)
			if (columns.get(i).equalsIgnoreCase(column))
				return i;
		throw new Exception("No column " + column);
	}

	// sets the row's value (its first column)
	@Override
	public void setValueDouble(int row, double value) throws Exception {
		// This needs at least one column; with none, the cell access throws.
		setDoubleValue(row, 0, value);
	}

	@Override
	public void clearRows() {
		rows.clear();
	}

	@Override
	public void bindTable(String name, Arc ref) throws Exception {
		throw new Exception("An in-memory grid is not bound to a table");
	}

	@Override
	public void setRowCount(int count) {
		// Rows are dropped from the end or appended empty; e.g. 5 rows with count 3 removes row 4
		// and then row 3.
		while (rows.size() > count)
			rows.remove(rows.size() - 1);
		while (rows.size() < count)
			rows.add(emptyRow());
	}

	protected ArrayList<String> emptyRow() {
		ArrayList<String> row = new ArrayList<String>();
		for (int i = 0; i < columns.size(); i++)
			row.add("");
		return row;
	}

	@Override
	public int getRowCount() {
		return rows.size();
	}

	@Override
	public void removeRow(int row) {
		rows.remove(row);
	}

	@Override
	public void insertRow(int row) {
		// Rows from that index on move down by one.
		rows.add(row, emptyRow());
	}

	@Override
	public int appendRow() {
		rows.add(emptyRow());
		// The new row's index equals the row count before the append.
		return rows.size() - 1;
	}

	@Override
	public void setReadOnly(boolean value) {
		readOnly = value;
	}
}
