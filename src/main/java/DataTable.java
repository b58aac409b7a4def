import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.ArrayList;

// A named table of typed columns and rows of cells (row, column), as the program's jobs
// read and fill it. Cells never set are missing (NaN); -9999 is the program's no-data value.
// Saved as and read from comma-separated text: a header line of "name:type" cells, then the rows.
public class DataTable
{
	protected String name = "";
	protected String path;
	protected final ArrayList<String> columnNames = new ArrayList<String>();
	protected final ArrayList<DataType> columnTypes = new ArrayList<DataType>();
	protected final ArrayList<Column> rows = new ArrayList<Column>();

	public DataTable()
	{
	}

	public DataTable(String name)
	{
		this.name = name;
	}

	public String getName() { return name; }

	public void setName(String name) { this.name = name; }

	public String getPath() { return path; }

	public void setPath(String path) { this.path = path; }

	// Returns the index of the column [name], adding it (missing in every row) if it is not there yet.
	public int addColumn(String name, DataType type)
	{
		int index = getColumnIndex(name);
		if (index >= 0)
			return index;
		columnNames.add(name);
		columnTypes.add(type);
		index = columnNames.size() - 1;
		for (Column row : rows)
			row.set(index, Double.NaN);
		return index;
	}

	// The index of the column [name] (case ignored), -1 if there is none.
	public int getColumnIndex(String name)
	{
		for (int i = 0; i < columnNames.size(); i++)
			if (columnNames.get(i).equalsIgnoreCase(name))
				return i;
		return -1;
	}

	// widens [range] by the values of column [name] (missing cells left out)
	public void extendRange(String name, AxisRange range)
	{
		int c = getColumnIndex(name);
		if (c < 0)
			return;
		for (int r = 0; r < rows.size(); r++)
			if (!isMissing(r, c))
				range.include(getDouble(r, c));
	}

	public boolean hasColumn(String name)
	{
		return getColumnIndex(name) >= 0;
	}

	public int getColumnCount() { return columnNames.size(); }

	public String getColumnName(int column) { return columnNames.get(column); }

	public DataType getColumnType(int column) { return columnTypes.get(column); }

	public ArrayList<String> getColumnNames()
	{
		return new ArrayList<String>(columnNames);
	}

	// Appends a row with every cell missing and returns its index.
	public int addRow()
	{
		Column row = new Column(columnNames.size());
		for (int i = 0; i < columnNames.size(); i++)
			row.set(i, Double.NaN);
		rows.add(row);
		return rows.size() - 1;
	}

	public int getRowCount() { return rows.size(); }

	// Removes every row; the columns too unless keepColumns.
	public void clear(boolean keepColumns)
	{
		rows.clear();
		if (!keepColumns)
		{
			columnNames.clear();
			columnTypes.clear();
		}
	}

	public double getDouble(int row, int column) { return rows.get(row).getDouble(column); }

	public float getFloat(int row, int column) { return rows.get(row).getFloat(column); }

	public int getInt(int row, int column) { return rows.get(row).getInt(column); }

	public boolean getBoolean(int row, int column) { return rows.get(row).getBoolean(column); }

	public String getText(int row, int column)
	{
		Column r = rows.get(row);
		boolean hasText = r.texts != null && column < r.texts.length && r.texts[column] != null;
		return isMissing(row, column) && !hasText ? "" : r.getText(column);
	}

	public boolean isMissing(int row, int column)
	{
		double v = rows.get(row).getDouble(column);
		return Double.isNaN(v) || v == -9999;
	}

	public boolean hasValue(int row, int column)
	{
		return !isMissing(row, column);
	}

	public void setValue(int row, int column, double value) { rows.get(row).set(column, value); }

	public void setValue(int row, int column, float value) { rows.get(row).set(column, value); }

	public void setValue(int row, int column, int value) { rows.get(row).set(column, value); }

	public void setValue(int row, int column, boolean value) { rows.get(row).set(column, value); }

	public void setValue(int row, int column, String text) { rows.get(row).set(column, text); }

	// sets every row's cell of [column] to [value]
	public void fillColumn(int column, double value)
	{
		for (int row = 0; row < rows.size(); row++)
			rows.get(row).set(column, value);
	}

	// Writes the table as comma-separated text to [path].
	public void save(String path) throws Exception
	{
		PrintWriter out = new PrintWriter(new FileWriter(path));
		try
		{
			for (int c = 0; c < columnNames.size(); c++)
				out.print((c > 0 ? "," : "") + columnNames.get(c) + ":" + columnTypes.get(c).name());
			out.println();
			for (int r = 0; r < rows.size(); r++)
			{
				for (int c = 0; c < columnNames.size(); c++)
					out.print((c > 0 ? "," : "") + quote(getText(r, c)));
				out.println();
			}
		}
		finally
		{
			out.close();
		}
		this.path = path;
	}

	// a cell as save() writes it: in quotes, each quote doubled, when it holds a comma or a quote
	protected static String quote(String text)
	{
		return text.contains(",") || text.contains("\"") ? "\"" + text.replace("\"", "\"\"") + "\"" : text;
	}

	// the cells of a row line; a cell that starts with a quote runs to its closing quote, commas and all ("" is a quote)
	protected static String[] splitCells(String line)
	{
		ArrayList<String> cells = new ArrayList<String>();
		StringBuilder cell = new StringBuilder();
		boolean quoted = false;
		for (int i = 0; i < line.length(); i++)
		{
			char ch = line.charAt(i);
			if (ch == '"' && quoted && i + 1 < line.length() && line.charAt(i + 1) == '"')
				cell.append(line.charAt(++i));
			else if (ch == '"' && (quoted || cell.length() == 0))
				quoted = !quoted;
			else if (ch == ',' && !quoted)
			{
				cells.add(cell.toString());
				cell.setLength(0);
			}
			else
				cell.append(ch);
		}
		cells.add(cell.toString());
		return cells.toArray(new String[0]);
	}

	// Reads a table written by save(), or any comma-separated file whose first line names the columns.
	public static DataTable read(String path) throws Exception
	{
		DataTable table = new DataTable(new java.io.File(path).getName());
		table.path = path;
		BufferedReader in = new BufferedReader(new FileReader(path));
		try
		{
			String line = in.readLine();
			if (line == null)
				return table;
			for (String cell : line.split(",", -1))
			{
				int colon = cell.lastIndexOf(':');
				DataType type = DataType.Double;
				if (colon > 0)
				{
					try { type = DataType.valueOf(cell.substring(colon + 1).trim()); cell = cell.substring(0, colon); }
					catch (IllegalArgumentException e) { }
				}
				table.columnNames.add(cell.trim());
				table.columnTypes.add(type);
			}
			while ((line = in.readLine()) != null)
			{
				if (line.trim().length() == 0)
					continue;
				String[] cells = splitCells(line);
				int row = table.addRow();
				for (int c = 0; c < cells.length && c < table.columnNames.size(); c++)
				{
					if (cells[c].trim().length() == 0)
						continue;
					if (table.columnTypes.get(c) == DataType.Text)
						table.setValue(row, c, cells[c]);
					else
					{
						try { table.setValue(row, c, Double.parseDouble(cells[c].trim())); }
						catch (NumberFormatException e) { table.setValue(row, c, cells[c]); }
					}
				}
			}
		}
		finally
		{
			in.close();
		}
		return table;
	}
}
