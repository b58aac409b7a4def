/**
 * Estimates a delay for each node in two node sets, the rows of the primary table and the rows of
 * the secondary table, from weighted signal times. Execute first builds keyed caches of the nodes.
 * It then runs five passes: each signal credits its time, minus the opposite end's current delay,
 * to both of its end nodes, and every delay then moves 40 percent toward its weighted mean. Last,
 * it writes the delays into a new double column on both tables and refreshes the registry. The
 * static cancelled flag is checked in every loop; a cancel stops work early, but the results are
 * still written.
 */
public class NodeSmoothingSolver extends Task2
{
    public DataTable rowModel = null;
    public DataTable colModel = null;
    /**
     * Name of the output column added to both tables; set it before execute to write the results
     * under a different name.
     */
    public String outputName = strings[ 6];
    
    /**
     * Node caches keyed by each table's node-number column. A ParameterSet carries a node's delay
     * plus the weighted sums for the current pass.
     */
    protected Cache< ParameterSet> rowNodes = new Cache< ParameterSet>();
    protected Cache< ParameterSet> colNodes = new Cache< ParameterSet>();

    public static boolean cancelled;

    public NodeSmoothingSolver()
    {
        try 
        {
            active = true;
            title = strings[ 5];
            modal = false;
            capacity = 1024;
        } 
        catch(Exception ex) { ErrorLogger.log(ex); }
    }
    

    protected void onInit() { }

    @Override
    public boolean execute(StatusSink status)
    {
        try 
        {
            AppContext2 dbs = AppContext2.getInstance();

            rowModel = dbs.getPrimaryTable();
            colModel = dbs.getSecondaryTable();

            DataTable model = rowModel;
            
            int rIndex = model.getColumnIndex(strings[ 2]);
            // The key column names used here and for the secondary table match the signal table's
            // from and to columns, which is how each signal finds its two nodes.
            int numIndex = model.getColumnIndex(strings[ 1]);
            
            int outputIndex = model.addColumn(outputName, DataType.Double);
            
            int rOther = colModel.getColumnIndex(strings[ 2]);
            int numOther = colModel.getColumnIndex(strings[ 3]);
            int outputOther = colModel.addColumn(outputName, DataType.Double);

            for (int i = 0; i < rowModel.getRowCount(); i++) 
            {
                int num;
                try
                {
                num = model.getInt(i, numIndex);
                // Rows whose flag column is true are left out of the cache, so their signals are
                // skipped and their output stays 0.
                if (!model.getBoolean(i, rIndex)) rowNodes.put(new ParameterSet(this), num);
                }
                catch(Exception ex)
                {
                    throw ex;
                }
                if (cancelled) break;
            }
            
            for (int i = 0; i < colModel.getRowCount(); i++) 
            {
                int num;
                try
                {
                 num = colModel.getInt(i, numOther);
                 
                 if (!colModel.getBoolean(i, rOther)) colNodes.put(new ParameterSet(this), num);
                }
                catch(Exception ex)
                {
                    throw ex;
                }

                if (cancelled) break;
            }
            
            DataTable2 signalsTable = dbs.getTable();

            int entries = signalsTable.getRowCount();
            int numFrom = signalsTable.getColumnIndex(strings[ 1]);
            int numTo = signalsTable.getColumnIndex(strings[ 3]);
            int picks = signalsTable.getColumnIndex(strings[ 0]);
            int weightIndex = signalsTable.getColumnIndex(strings[ 4]);
            int maxIterations = 5;
            long progress = 0;
            
            for (int iteration = 1; iteration <= maxIterations; iteration++) 
            {
                for (ParameterSet fromUnit : rowNodes.values()) 
                {
                    fromUnit.weightedSum = 0;
                    // weightSum starts at 1e-40 rather than 0 so that a node with no signals can
                    // still be divided. Its mean is then 0, so its delay shrinks by 40 percent of
                    // itself on each pass.
                    fromUnit.weightSum = 1e-40;
                    if (cancelled) break;
                }
                
                for (ParameterSet toUnit : colNodes.values()) 
                {
                    toUnit.weightedSum = 0;
                    toUnit.weightSum = 1e-40;
                    if (cancelled) break;
                }
                
                for (int i = 0; i < entries; i++) 
                {
                    float weight = signalsTable.getFloat(i, weightIndex);

                    // Signals with a weight at or below 1e-6, including zero and negative weights,
                    // contribute nothing.
                    if (weight > 1e-6f) 
                    {
                        float time = signalsTable.getFloat(i, picks);
                        int fromNum = signalsTable.getInt(i, numFrom);
                        int toNum = signalsTable.getInt(i, numTo);
                        try
                        {
                            if (colNodes.contains(toNum) && rowNodes.contains(fromNum)) 
                            {
                                ParameterSet fromUnit = rowNodes.get(fromNum);
                                ParameterSet toUnit = colNodes.get(toNum);
                                // Each end is credited with the time left after removing the other
                                // end's delay. With time 50, toUnit.delay 20 and fromUnit.delay 5,
                                // the from node gets 30 and the to node gets 45, each multiplied
                                // by the weight.
                                double fromT = time - toUnit.delay;
                                double toT = time - fromUnit.delay;



                                fromUnit.weightedSum += fromT * weight;
                                fromUnit.weightSum += weight;

                                toUnit.weightedSum += toT * weight;
                                toUnit.weightSum += weight;
                            }    
                        }
                        catch(Exception ex)
                        {
                            throw ex;
                        }

                    }

                    progress++;

                    // Casting entries to long keeps entries times five from overflowing before the
                    // division.
                    if (progress%10000 == 0) status.setRatio(100.0*progress/((long) entries*maxIterations));
                    if (cancelled) break;
                }

                for (ParameterSet toUnit : colNodes.values()) {
                    double t;
                    // All sums were gathered using the previous pass's delays, so updating the
                    // column nodes before the row nodes does not change the result. For example, a
                    // delay of 0 with a weighted mean of 10 gives t = 10 and a new delay of 4; if
                    // the mean stays 10, the next pass gives 6.4.
                    t = toUnit.weightedSum / toUnit.weightSum - toUnit.delay;
                    toUnit.delay += 0.4 * t;
                    if (cancelled) break;
                }

                for (ParameterSet fromUnit : rowNodes.values()) 
                {
                    double t;
                    t = fromUnit.weightedSum / fromUnit.weightSum - fromUnit.delay;
                    fromUnit.delay += 0.4 * t;
                    if (cancelled) break;
                }

                if (cancelled) break;
            }

            for (int i = 0; i < colModel.getRowCount(); i++) 
            {
                // Every row is first reset to 0, so nodes missing from the cache, including
                // flagged ones, end with a delay of 0.
                colModel.setValue(i, outputOther, 0.0);
                int num = colModel.getInt(i, numOther);
                if (colNodes.contains(num)) 
                {
                    ParameterSet unit = colNodes.get(num);
                    colModel.setValue(i, outputOther, unit.delay);
                }
                if (cancelled) break;
            }

            for (int i = 0; i < rowModel.getRowCount(); i++) 
            {
                rowModel.setValue(i, outputIndex, 0.0);
                int num = rowModel.getInt(i, numIndex);
                if (rowNodes.contains(num)) 
                {
                    ParameterSet unit = rowNodes.get(num);
                    rowModel.setValue(i, outputIndex, unit.delay);
                }
                if (cancelled) break;
            }

            // The registry is told about the changed output column of both tables before the
            // refresh.
            dbs.getTableRegistry().update(rowModel, outputName);
            dbs.getTableRegistry().update(colModel, outputName);

            dbs.refresh();
            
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
        String[] encoded = { "Y3\u007fc\032]3qm", "Z2s|\032@>", "Z1ux", "[?\u007fm,_?nW,M", "^?uo-]", "g5xmeZ7sg1A3roe\001>yd$Pzhm7D)5", "M?pi<" };
        strings = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++)
        {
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
                case 0: key = 41; break;
                case 1: key = 90; break;
                case 2: key = 28; break;
                case 3: key = 8; break;
                default: key = 69; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
