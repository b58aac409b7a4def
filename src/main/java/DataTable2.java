import java.io.File;
import java.util.logging.Logger;

// A data table kept in a file of its own (folder/name.csv): rows are appended in blocks
// (append, then close or commit writes the file), and read back into data sets a block at a time.
public class DataTable2 extends DataTable
{
	protected String folder;
	/**
	 * The default applies only to tables opened from a file.
	 */
	protected int blockSize = 1000;

	// A new table in [folder] named [name], with the columns of [template]; [blockSize] rows are loaded at a time.
	public DataTable2(String folder, String name, DataTable template, int blockSize)
	{
		super(name);
		this.folder = folder;
		this.blockSize = blockSize;
		this.path = FileUtil.combine(folder, name + ".csv");
		for (int c = 0; c < template.getColumnCount(); c++)
			addColumn(template.getColumnName(c), template.getColumnType(c));
	}

	// Opens the table kept in the file [path].
	public DataTable2(String path) throws Exception
	{
		// The table read here is named after the file including ".csv", so name is set below
		// without the extension.
		DataTable t = DataTable.read(path);
		File f = new File(path);
		this.folder = f.getParent();
		// Only a trailing ".csv" is removed.
		this.name = f.getName().replaceFirst("\\.csv$", "");
		this.path = path;
		columnNames.addAll(t.columnNames);
		columnTypes.addAll(t.columnTypes);
		rows.addAll(t.rows);
	}

	// true if a column of the table is of [type]
	public boolean hasType(DataType type)
	{
		return columnTypes.contains(type);
	}

	// Sets every row of [column] to [value].
	public void fillColumn(int column, float value)
	{
		for (int r = 0; r < getRowCount(); r++)
			setValue(r, column, value);
	}

	public int blockSize()
	{
		return blockSize;
	}

	// Appends the rows of [block] (its columns in this table's order).
	public void append(DataTable block)
	{
		// Cells are copied by index, so [block] must have this table's columns in the same order.
		for (int r = 0; r < block.getRowCount(); r++)
		{
			Column row = new Column(getColumnCount());
			row.copyFrom(block.rows.get(r));
			rows.add(row);
		}
	}

	// Writes the table to its file.
	public void commit() throws Exception
	{
		// The folder is null when the path has no parent. Otherwise it is created before writing.
		if (folder != null)
			new File(folder).mkdirs();
		save(path);
	}

	// Writes the table to its file; problems go to [log] when there is one.
	public void close(Logger log) throws Exception
	{
		// Logs the failure, then rethrows it so the caller still sees it.
		try
		{
			commit();
		}
		catch (Exception e)
		{
			if (log != null)
				log.severe(e.toString());
			throw e;
		}
	}

	// Adds rows first .. first+count-1 to [target] as records; the columns go into its schema
	// under this table's name.
	public void load(DataSet target, int first, int count)
	{
		int[] index = new int[getColumnCount()];
		for (int c = 0; c < index.length; c++)
			index[c] = target.getSchema().addColumn(name, getColumnName(c), getColumnType(c));
		for (int r = first; r < first + count && r < getRowCount(); r++)
		{
			Record record = target.addRecord();
			record.id = r;
			for (int c = 0; c < index.length; c++)
			{
				if (getColumnType(c) == DataType.Text)
					record.getValues().set(index[c], getText(r, c));
				else
					record.getValues().set(index[c], getDouble(r, c));
			}
		}
	}
}
