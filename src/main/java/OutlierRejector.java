/**
 * OutlierRejector is used to exclude outliers in a column
 *
 */
public class OutlierRejector extends Accumulator2
{

	/**
	 * The column is resolved once. A missing column, or a nonzero Accumulator2.mode, leaves
	 * columnIndex at -999, which makes accumulate ignore every row; exceptions are logged and
	 * rethrown.
	 */
	public OutlierRejector(DataTable2 mdTable, String columnName)
            throws Exception
    {
        try {
            if (mdTable.hasColumn(columnName)) {
                columnIndex = mdTable.getColumnIndex(columnName);
                if (Accumulator2.mode == 0)
                    return;
            }
            columnIndex = -999;
        }
        catch (Exception exception2) {
            ErrorLogger.log(exception2);
            throw exception2;
        }
    }

    protected int columnIndex;
    public boolean useDeviationCheck;
    public boolean rejectFlagged;
    public boolean rejectFlaggedAlt;
    public boolean rejectFlaggedAlt2;
    /**
     * Number of values overwritten with -9999; reset leaves it unchanged.
     */
    public int rejectedCount;

    @Override
    public void reset()
        throws Exception
    {
    }

    /**
     * Adds the current row's value to stats before any test, so a value judged as an outlier has
     * already contributed to the mean and tolerance it is compared with.
     */
    @Override
    public void accumulate()
        throws Exception
    {
        try
        {
            if (columnIndex < 0) return;
            float f1 = table.getFloat(currentRow, columnIndex);

            // values already marked missing are skipped
            if (f1 < -200F) return;

            stats.add(f1, f1, weight);

            // While stats.count is below 1, the three flag options are tried in order and the
            // first that matches rejects the value; rejectFlagged rejects without any further
            // condition.
            if (stats.count < 1)
            {
                if (rejectFlagged)
                {
                    table.setValue(currentRow, columnIndex, -9999F);
                    rejectedCount++;
                    return;
                }
                if ((rejectFlaggedAlt) && (stats.flaggedAlt))
                {
                    table.setValue(currentRow, columnIndex, -9999F);
                    rejectedCount++;
                    return;
                }
                if ((rejectFlaggedAlt2) && (stats.flaggedAlt2))
                {
                    table.setValue(currentRow, columnIndex, -9999F);
                    rejectedCount++;
                    return;
                }
                return;
            }

            // With the deviation check on, a value is rejected when its distance from the running
            // mean exceeds stats.tolerance().
            if (!useDeviationCheck) return;
            double d1 = Math.abs(stats.mean - f1);
            double d2 = stats.tolerance();
            if (d1 > d2)
            {
                // -9999 lies below the -200 cutoff, so later passes skip a rejected value as
                // missing.
                table.setValue(currentRow, columnIndex, -9999F);
                rejectedCount++;
            }
        }
        catch (Exception localException1)
        {
            ErrorLogger.log(localException1);
            throw localException1;
        }
    }
}
