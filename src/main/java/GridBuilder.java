/**
 * Turns scattered database samples into a smoothed grid centred on zero. buildTable reads x, y and
 * value columns through a formatted query and keeps only rows that have all three values. It
 * copies them into a new model whose residual column is the value minus the mean value. fillGrid
 * rescales those residuals and fills each Calculator cell with a distance-weighted average, then
 * subtracts the grid mean. buildGrid creates the Calculator from the application context and hands
 * it to fillGrid. Each method logs and swallows its own exceptions, so callers get null or a
 * partly filled grid instead of a throw.
 */
public class GridBuilder
{
    /**
     * When nonzero, each loop in fillGrid and buildTable stops after its first iteration; both
     * methods read it once into a local when they are entered.
     */
    public static int guard;

    /**
     * Two entries filled by the static initializer: index 0 becomes the model name in buildTable,
     * index 1 the format string for its query.
     */
    private static final String[] strings;

    // Decodes the XOR-obfuscated string table.
    static
    {
        // Each encoded buffer is turned into text one char at a time, using a key picked from a
        // cycle of five by the char's position. The result is interned and stored at the current
        // index, and the state variable chooses which buffer and index come next. The first buffer
        // fills index 0, the default case loads the buffer for index 1, and case 0 stores that
        // entry and publishes the array.
        String[] decoded = new String[2];
        String[] slot = decoded;
        int index = 0;
        String buffer = "\004\016bl";
        int state = -1;
        outer:
        do
        {
            int prevState = state;
            char[] chars = buffer.toCharArray();
            int len = chars.length;
            int pos = 0;
            int end = len;
            char[] src = chars;
            // Buffers longer than one char start in the check branch and a single-char buffer
            // starts with the key step; either way each pass keys one char until pos reaches end.
            int needsPass = len > 1 ? 1 : 0;

            while (true)
            {
                if (needsPass != 0)
                {
                    if (end > pos)
                    {
                        needsPass = 0;
                    }
                    else
                    {
                        // Reached once every char has been keyed; prevState, captured before this
                        // buffer was started, decides where the finished text goes.
                        String piece = new String(src).intern();
                        int k = end;
                        switch (prevState)
                        {
                        case 0:
                            slot[index] = piece;
                            strings = decoded;
                            break outer;
                        default:
                            slot[index] = piece;
                            slot = decoded;
                            index = 1;
                            buffer = "09GMD7\\)-tAP+*\"\020^'(%F\017)(A13F(%F\017)";
                            state = 0;
                            continue outer;
                        }
                    }
                }
                else
                {
                    char[] work = src;
                    int k = pos;
                    for (;;)
                    {
                        char ch = work[k];
                        int key;
                        // The key depends only on pos modulo 5, so chars five places apart get the
                        // same key.
                        switch (pos % 5)
                        {
                        case 0:
                            key = 99;
                            break;
                        case 1:
                            key = 124;
                            break;
                        case 2:
                            key = 11;
                            break;
                        case 3:
                            key = 8;
                            break;
                        default:
                            key = 7;
                            break;
                        }
                        work[k] = (char) (ch ^ key);
                        pos++;
                        // end still holds the buffer length, which is nonzero here, so this loop
                        // exits after keying a single char and control returns to the check above.
                        if ((end = end) != 0) break;
                        work = src;
                        k = end;
                    }
                    needsPass = 1;
                }
            }
        } while (true);
    }

    /**
     * Asks the application context on every call; buildTable calls it twice, once for the table
     * check and once for the query.
     */
    public static Database getSource()
    {
        return AppContext2.getInstance().getDatabase();
    }

    /**
     * Writes straight into the array returned by calculator.getCells and returns nothing. If
     * buildTable returns null, the first getRowCount call throws; the catch logs it and the cells
     * stay as they were.
     */
    public static void fillGrid(Calculator calculator, String tableName, String xColumn, String yColumn, String valueColumn, double scale)
    {
        int guard = GridBuilder.guard;
        try
        {
            DataTable table = buildTable(tableName, xColumn, yColumn, valueColumn);
            int count = table.getRowCount();
            // An empty sample set leaves every cell untouched, including the mean-subtraction
            // pass.
            if (count < 1)
            {
                return;
            }

            double[] xs = new double[count];
            double[] ys = new double[count];
            double[] values = new double[count];

            // These are the fixed names buildTable gives its model columns, not the caller's
            // column names.
            int xIndex = table.getColumnIndex("x");
            int yIndex = table.getColumnIndex("y");
            int valueIndex = table.getColumnIndex("residual");

            for (int index = 0; index < count; index++)
            {
                xs[index] = table.getDouble(index, xIndex);
                ys[index] = table.getDouble(index, yIndex);
                // Flips the sign and rescales: residual 0.01 with scale 10 becomes -2000 * 0.01 /
                // 10 = -2. A scale of zero gives infinite or NaN values rather than an exception.
                values[index] = -2000.0 * table.getDouble(index, valueIndex) / scale;
                if (guard != 0) break;
            }

            double total = 0.0;
            float[][] cells = calculator.getCells();

            // Grid coordinates can start at any value; subtracting these origins turns them into
            // zero-based array indices.
            int originX = calculator.getMinX();
            int originY = calculator.getMinY();

            // Each cell gets an inverse-distance weighted average of the samples.
            for (int x = calculator.getMinX(); x <= calculator.getMaxX(); x++)
            {
                for (int y = calculator.getMinY(); y <= calculator.getMaxY(); y++)
                {
                    double px = calculator.getCellX(x, y);
                    double py = calculator.getCellY(x, y);

                    double num = 0.0;
                    // The tiny starting denominator keeps num / den finite even if every weight
                    // has underflowed to zero.
                    double den = 1.00E-60;

                    for (int k = 0; k < count; k++)
                    {
                        double dx = xs[k] - px;
                        double dy = ys[k] - py;
                        // The weight falls off with squared distance and is then squared. A sample
                        // on the cell centre gets w = 1 and w2 = 1, while one at squared distance
                        // 1000 gets w = 0.5 and w2 = 0.25, so it counts a quarter as much.
                        double w = 1000.0 / (1000.0 + dx * dx + dy * dy);
                        double w2 = w * w;
                        num += w2 * values[k];
                        den += w2;
                        if (guard != 0) break;
                    }

                    // The running total feeds the grid mean, which the second pass needs.
                    total += num / den;
                    cells[x - originX][y - originY] = (float) (num / den);
                    if (guard != 0) break;
                }
                if (guard != 0) break;
            }

            // Averages over the calculator's row count times its column count.
            double mean = total / (calculator.getRowCount() * calculator.getColumnCount());

            for (int x = calculator.getMinX(); x <= calculator.getMaxX(); x++)
            {
                for (int y = calculator.getMinY(); y <= calculator.getMaxY(); y++)
                {
                    // Runs only after every cell is known, because it needs the mean of all of
                    // them; afterwards the grid is centred on zero.
                    cells[x - originX][y - originY] = cells[x - originX][y - originY] - (float) mean;
                    if (guard != 0) break;
                }
                if (guard != 0) break;
            }
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
        }
    }

    /**
     * Returns the calculator even when fillGrid has logged a failure inside it; null comes only
     * when getting the context or creating the calculator throws.
     */
    public static Calculator buildGrid(String tableName, String xColumn, String yColumn, String valueColumn, double scale)
    {
        try
        {
            Calculator calculator = AppContext2.getInstance().createCalculator();
            fillGrid(calculator, tableName, xColumn, yColumn, valueColumn, scale);
            return calculator;
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
            return null;
        }
    }

    /**
     * Returns a new in-memory model rather than the queried table; null when the source lacks the
     * table or any step throws.
     */
    public static DataTable buildTable(String tableName, String xColumn, String yColumn, String valueColumn)
    {
        int guard = GridBuilder.guard;
        try
        {
            Database database = getSource();
            if (!database.hasTable(tableName))
            {
                return null;
            }

            // The format string receives the x, y and value column names and then the table name,
            // in that order.
            String query = String.format(strings[1], xColumn, yColumn, valueColumn, tableName);
            DataTable table = getSource().query(tableName, query, Options.DEFAULT);

            DefaultGridModel model = new DefaultGridModel();
            model.setName(strings[0]);

            int xCol = model.addColumn("x", DataType.Double);
            int yCol = model.addColumn("y", DataType.Double);
            int residualCol = model.addColumn("residual", DataType.Double);
            // Each value is stored twice: unchanged under the caller's column name, and under
            // residual, where it is centred later.
            int valueCol = model.addColumn(valueColumn, DataType.Double);

            int xIndex = table.getColumnIndex(xColumn);
            int yIndex = table.getColumnIndex(yColumn);
            int valueIndex = table.getColumnIndex(valueColumn);

            double total = 0.0;
            for (int row = 0; row < table.getRowCount(); row++)
            {
                try
                {
                    // Rows missing x, y or the value are skipped, so the model can have fewer rows
                    // than the query result.
                    if (!table.hasValue(row, xIndex))
                    {
                        if (guard != 0) break;
                        continue;
                    }
                    if (!table.hasValue(row, yIndex) || !table.hasValue(row, valueIndex))
                    {
                        if (guard != 0) break;
                        continue;
                    }
                }
                catch (Exception e)
                {
                    throw e;
                }

                int newRow = model.addRow();
                double value = table.getDouble(row, valueIndex);
                total += value;

                model.setValue(newRow, xCol, table.getDouble(row, xIndex));
                model.setValue(newRow, yCol, table.getDouble(row, yIndex));
                model.setValue(newRow, residualCol, value);
                model.setValue(newRow, valueCol, value);

                if (guard != 0) break;
            }

            // The tiny term keeps an empty model from dividing by zero. Values 2, 4 and 6 give
            // total 12 and a mean of about 4, so the residuals become -2, 0 and 2.
            double mean = total / (1.0E-10 + model.getRowCount());

            for (int index = 0; index < model.getRowCount(); index++)
            {
                model.setValue(index, residualCol, model.getDouble(index, residualCol) - mean);
                if (guard != 0) break;
            }

            return model;
        }
        catch (Exception e)
        {
            ErrorLogger.log(e);
            return null;
        }
    }
}
