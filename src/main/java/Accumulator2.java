// Base of the passes that run row by row over a data table (HistogramAccumulator, OutlierRejector,
// Rule, ThresholdAlert, ThresholdProcessor, BucketedSeries). run(table, listener) calls reset(),
// then accumulate() once per row with the row's fields set, then finish().
// A row's fields come from the table's columns "x", "y" (position), "value", "weight" (1 when
// missing) and "primary", "secondary" (the row's rows in AppContext2's primary and secondary tables).
public abstract class Accumulator2
{
    public static int mode; // plain guard static

    protected DataTable2 table;          // the table being scanned
    protected Listener2 listener;        // told the progress in percent
    protected DataTable primaryTable, secondaryTable;
    protected AppContext2 app = AppContext2.getInstance();

    protected int currentRow, rowCount;  // the row being visited and the table's row count
    protected int xRow = -1, yRow = -1;  // its rows in the primary and secondary tables
    protected double currentX, currentY; // its position
    protected float currentValue, weight;
    protected double minX, minY, maxX, maxY; // bounds of its primary and secondary points (its position when it has none)
    protected int xColumn, yColumn;      // the position columns of the table
    protected ValueStats stats = new ValueStats();

    // a table to write results to as well (the primary table), with its position columns
    protected DataTable targetTable;
    protected int targetXColumn, targetYColumn;

    // the lookups of Rule: tables read at the current row (secondTable) or at thirdRow, a reference value,
    // the count of the current grid cell and which grids are used and changed
    protected DataTable secondTable, thirdTable;
    protected int thirdRow, count;
    protected double refValue;
    protected boolean usesGrid1, usesGrid2, usesGrid3, grid1Changed, grid2Changed, grid3Changed;

    // called once before the rows
    public void reset() throws Exception
    {
    }

    // called once per row
    public abstract void accumulate() throws Exception;

    // called once after the rows
    public void finish() throws Exception
    {
    }

    /**
     * table is set before reset() runs. The listener and the row fields are set only once scan
     * starts.
     */
    public void run(DataTable2 table, Listener2 listener) throws Exception
    {
        this.table = table;
        // Stats start empty on each run. A direct call to scan() keeps the stats from earlier
        // scans.
        stats.clear();
        reset();
        scan(table, listener);
        finish();
    }

    // Visits every row of [table], calling accumulate() for each.
    public void scan(DataTable2 table, Listener2 listener) throws Exception
    {
        this.table = table;
        this.listener = listener;
        primaryTable = app.getPrimaryTable();
        secondaryTable = app.getSecondaryTable();
        // Results go to the primary table. The target columns are looked up again on every scan.
        targetTable = primaryTable;
        targetXColumn = targetTable.getColumnIndex("x");
        targetYColumn = targetTable.getColumnIndex("y");
        xColumn = table.getColumnIndex("x");
        yColumn = table.getColumnIndex("y");
        // A missing column has a negative index. Each read below then falls back to its default: 0
        // for position and value, 1 for weight, -1 for the links.
        int valueColumn = table.getColumnIndex("value");
        int weightColumn = table.getColumnIndex("weight");
        int primaryColumn = table.getColumnIndex("primary");
        int secondaryColumn = table.getColumnIndex("secondary");
        rowCount = table.getRowCount();
        // Progress is reported about every 1% of rows. For example, 250 rows give a step of 2.
        // Under 100 rows, every row is reported.
        int step = Math.max(1, rowCount / 100);
        int px = primaryTable.getColumnIndex("x"), py = primaryTable.getColumnIndex("y");
        int sx = secondaryTable.getColumnIndex("x"), sy = secondaryTable.getColumnIndex("y");

        for (currentRow = 0; currentRow < rowCount; currentRow++)
        {
            currentX = xColumn >= 0 ? table.getDouble(currentRow, xColumn) : 0.0;
            currentY = yColumn >= 0 ? table.getDouble(currentRow, yColumn) : 0.0;
            currentValue = valueColumn >= 0 ? table.getFloat(currentRow, valueColumn) : 0.0f;
            weight = weightColumn >= 0 ? table.getFloat(currentRow, weightColumn) : 1.0f;
            xRow = primaryColumn >= 0 ? table.getInt(currentRow, primaryColumn) : -1;
            yRow = secondaryColumn >= 0 ? table.getInt(currentRow, secondaryColumn) : -1;
            // The bounds start at the row's own position.
            minX = maxX = currentX;
            minY = maxY = currentY;
            // The bounds widen only when both linked rows are in range and both tables have x and
            // y. A -1 link keeps the row's own position.
            if (xRow >= 0 && xRow < primaryTable.getRowCount() && yRow >= 0 && yRow < secondaryTable.getRowCount()
                && px >= 0 && py >= 0 && sx >= 0 && sy >= 0)
            {
                double x1 = primaryTable.getDouble(xRow, px);
                double y1 = primaryTable.getDouble(xRow, py);
                double x2 = secondaryTable.getDouble(yRow, sx);
                double y2 = secondaryTable.getDouble(yRow, sy);
                minX = Math.min(x1, x2);
                maxX = Math.max(x1, x2);
                minY = Math.min(y1, y2);
                maxY = Math.max(y1, y2);
            }

            accumulate();

            // Row 0 always passes the modulo test, so the first report is 0%.
            if (listener != null && currentRow % step == 0)
                listener.setProgress(100.0 * currentRow / rowCount);
        }
        // An empty table skips the loop, so rowCount is never a divisor at 0, and 100% is still
        // reported.
        if (listener != null)
            listener.setProgress(100.0);
    }
}
