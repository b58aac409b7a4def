/**
 * Drives an eikonal model through repeated passes over the SIGNALS table, looking up each pick's
 * source position in the primary table and its receiver position in the secondary table. The model
 * field must be assigned before execute runs. Execute copies the limits and speed into the model
 * and calls prepare. Each pass then calls resetIteration, calls setSource whenever the source
 * changes, calls traceReceiver for each usable pick, and ends with smooth. Finally it calls finish
 * and posts the model data on the event bus. The static cancelled flag is polled in both loops and
 * stops work early, but the model is still finished and posted.
 */
public class EikonalSolver extends Task2
{
    public int iterationCount;
    public double upperLimit;
    public double lowerLimit;
    public double initialSpeed;
    public EikonalModel model;

    public static boolean cancelled;

    /**
     * Defaults are ten passes, a horizontal distance window of 0 to 12000 and a starting speed of
     * 1000; execute copies all of them into the model when it starts.
     */
    public EikonalSolver()
    {
        iterationCount = 10;
        upperLimit = 12000;
        lowerLimit = 0;
        initialSpeed = 1000;

        active = true;

        title = strings[10];
        modal = false;
        capacity = 512;
        active = true;

        modal = false;

        if (cancelled) BaseDatabase.instanceCount++;
    }

    @Override
    public boolean execute(StatusSink status)
    {
        try 
        {
            Database dbs = Database.getInstance();

            DataTable signalsTable = dbs.queryRange("SIGNALS", strings[ 3], 0);

            int eventIndex = signalsTable.getColumnIndex(strings[ 3]);
            int receiverIndex = signalsTable.getColumnIndex(strings[ 2]);
            int timeIndex = signalsTable.getColumnIndex(strings[ 6]);
            int entries = signalsTable.getRowCount();
            double progress = 0;
        

            DataTable allShots = AppContext2.getInstance().getPrimaryTable();
            ColumnIndex allShotsIndex = AppContext2.getInstance().getPrimaryIndex();

            int xIndex = allShots.getColumnIndex(strings[ 8]);
            int yIndex = allShots.getColumnIndex(strings[ 7]);
            int zIndex = allShots.getColumnIndex(strings[ 5]);
            int deadIndex = allShots.getColumnIndex(strings[ 9]);
            // -9999 marks a missing optional column. The per-source lookup reads the column only
            // when this index is non-negative; otherwise the forecast stays 0.
            int forecastIndex = -9999;
            if (allShots.hasColumn(strings[ 4]))
            {
                forecastIndex = allShots.getColumnIndex(strings[ 4]);
            }

            DataTable allReceivers = AppContext2.getInstance().getSecondaryTable();
            ColumnIndex allReceiversIndex = AppContext2.getInstance().getSecondaryIndex();

            int rXindex = allReceivers.getColumnIndex(strings[ 8]);
            int rYindex = allReceivers.getColumnIndex(strings[ 7]);
            int rZindex = allReceivers.getColumnIndex(strings[ 5]);
            allReceivers.getColumnIndex(strings[ 9]);

            // The model stores these values as float, so the doubles are narrowed here.
            model.upperLimit = (float) upperLimit;
            model.lowerLimit = (float) lowerLimit;
            model.initialSpeed = (float) initialSpeed;
            
            model.prepare();

            for (int iteration = 0; iteration < iterationCount; iteration++) 
            {
                status.setHint(String.format(strings[ 0], iteration+1, iterationCount));
                model.resetIteration();
                // The update share falls by 10 per pass and is clamped at 10: pass 0 gives 100,
                // pass 4 gives 60, and pass 9 and later give 10.
                model.updatePercent = 100 - 10*iteration;
                model.updatePercent = Math.max(model.updatePercent, 10.0f);

                int sourceRow = -9999;

                double err = 0;
                // A tiny starting count keeps err/errCount finite, so a pass with no usable picks
                // reports an error of 0 rather than NaN.
                double errCount = 0.0000000001;
                boolean isVisible = false;

                double x = 0, y = 0;

                for (int row = 0; row < signalsTable.getRowCount(); row++) 
                {
                    int srcNode = signalsTable.getInt(row, eventIndex);

                    // Source data is re-read, and setSource called, only when the event key
                    // differs from the previous row's. Consecutive rows sharing a source reuse x,
                    // y and the visibility flag, while rows of one source scattered through the
                    // table cause repeated setSource calls.
                    if (srcNode != sourceRow) 
                    {
                        sourceRow = srcNode;
                        int node = allShotsIndex.get(sourceRow);
                        x = allShots.getDouble(node, xIndex);
                        y = allShots.getDouble(node, yIndex);
                        double z = allShots.getDouble(node, zIndex);
                        double forecast = 0;
                        if (forecastIndex >= 0)
                        {
                            forecast = allShots.getDouble(node, forecastIndex);
                        }
                        // A source flagged dead makes isVisible false, so every following row with
                        // the same key is skipped without reading its receiver.
                        isVisible = !allShots.getBoolean(node, deadIndex);

                        if (isVisible)
                        {
                            // The last argument lies 100 beyond the upper end of the distance
                            // window.
                            model.setSource(sourceRow, x, y, z, forecast, upperLimit + 100);
                        }
                    }

                    if (isVisible) 
                    {
                        float observed = signalsTable.getFloat(row, timeIndex);
                        // Only picks with an observed time above 10 are traced; smaller values,
                        // including zero, are ignored and do not count toward the error.
                        if (observed > 10) 
                        {
                            int rcvKey = signalsTable.getInt(row, receiverIndex);
                            int node = allReceiversIndex.get(rcvKey);
                            double recX = allReceivers.getDouble(node, rXindex);
                            double recY = allReceivers.getDouble(node, rYindex);
                            double recZ = allReceivers.getDouble(node, rZindex);
                            
                            double dX = x - recX;
                            double dY = y - recY;
                            
                            // Horizontal distance only; the +1 keeps it above zero.
                            double d = Math.sqrt(dX*dX + dY*dY + 1);


                            // Both bounds are strict. Because of the +1, a receiver directly below
                            // the source gives d = 1, so it is traced only when lowerLimit is
                            // below 1. A 3-by-4 offset gives d = sqrt(26), about 5.10.
                            if (d > lowerLimit && d < upperLimit)
                            {
                                float radius1 = model.traceReceiver(rcvKey, recX, recY, recZ, observed, (float)d);
                                // The mean absolute difference between the traced value and the
                                // observed time is what the status line and the console report.
                                err += Math.abs(radius1 - observed);

                                errCount++;
                            }
                        }
                    }

                    // progress counts rows across all passes, so the ratio reaches 100 only after
                    // entries times iterationCount rows. The status is refreshed on row 0 and on
                    // every 10000th row after it.
                    progress++;

                    if (row%10000 == 0) 
                    {
                        status.setRatio(progress*100/(entries*iterationCount));
                        status.setStatus(String.format(strings[ 1], err/errCount));
                    }

                    
                    // A cancel breaks only the row loop, so smooth still runs on the partial pass
                    // before the outer check stops iterating.
                    if (cancelled) break;
                }

                String str = String.format(strings[ 1], err/errCount);
                System.out.println(str);

                model.smooth(7.0f);

                
                if (cancelled) break;
            }
            
            
            // finish and the event post run even after a cancel, so a partial model is still
            // published and true is returned; any exception is logged and gives false.
            model.finish();

            EventBus.post(EventType.Eikonal2DModelUpdated, model.getData(), null);
           
            
            return true;
        } 
        catch(Exception ex) 
        {
            ErrorLogger.log(ex);
            return false;
        }

    }

    private static final String[] strings;
    static
    {
        String[] encoded = { "\033\034\014UJ&\001\006I\013w\014IHMrM\015", "\037\015\010I\0137\032\033HYrMG\025Mr\005\032", " \015\012BB$\015\033", "!\000\006S", "!\034\010SB1", "(", "&\001\004B", "+", "*", "6\015\010C", "\027\001\002HE3\004ITD>\036\014U" };
        strings = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++)
        {
            // Every table entry is decoded once, when the class loads, and interned, so all
            // instances share the same strings.
            strings[i] = decode(encoded[i]);
        }
    }

    // Strings are stored XOR-ed with a five-step rolling key.
    private static String decode(String s)
    {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0: key = 82; break;
                case 1: key = 104; break;
                case 2: key = 105; break;
                case 3: key = 39; break;
                default: key = 43; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
