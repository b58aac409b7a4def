// A data source positioned on one record: getTable() gives the record's values, one per column.
public class Source
{
	protected Column table;

	public Source(Column table)
	{
		this.table = table;
	}

	public Column getTable()
	{
		return table;
	}
}
