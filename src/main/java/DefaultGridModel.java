// The table of grid points (x, y, value rows) that GridBuilder fills: a DataTable.
public class DefaultGridModel extends DataTable
{
}
