// Tells the listeners (views, table pages) that a job changed a column of a table:
// update(table, column) fires a change with the table as source and the column name as argument.
public class TableRegistry extends ChangeNotifier
{
    /**
     * No check is made that the table has this column; listeners get the name as given.
     */
    public void update(DataTable table, String column)
    {
        fireChange(table, column);
    }
}
