import java.util.Comparator;

/**
 * Orders sources by the getInt of two columns of their tables.
 */
public class ColumnComparator implements Comparator<Source>
{
    /**
     * Both default to 0, so ties are not broken until secondaryColumn is set.
     */
    public int primaryColumn = 0;   // sort ascending by this column

    public int secondaryColumn = 0; // tie-break by this column when equal in primary


    // ************************** compare **************************
    @Override
    public int compare(Source first, Source second)
    {
        try
        {
            // Read primary column as int for both sources.
            int a = first.getTable().getInt(primaryColumn);
            int b = second.getTable().getInt(primaryColumn);

            // Sort ascending on primary column.
            if (a > b)
            {
                return 1;  // a after b
            }
            if (a < b)
            {
                return -1; // a before b
            }

            // Equal on primary: compare secondary column to break ties.
            int c = first.getTable().getInt(secondaryColumn);
            int d = second.getTable().getInt(secondaryColumn);
            // Comparisons rather than c - d, which overflows for far-apart values; the primary
            // check works the same way.
            if (c > d)
            {
                return 1;
            }
            if (c < d)
            {
                return -1;
            }

            // Equal on both criteria.
            return 0;
        }
        catch (Exception ex)
        {
            // Any exception is logged and the pair counts as equal.
            ErrorLogger.log(ex);
            return 0;
        }
    }
}
