// A table of double values with a fixed number of columns (RowEncoder keeps one, unused).
public class DoubleTable
{
    protected int columns;

    /**
     * Only the column count is kept; this class stores no values.
     */
    public DoubleTable(int columns)
    {
        this.columns = columns;
    }
}
