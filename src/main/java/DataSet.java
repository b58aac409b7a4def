import java.util.ArrayList;

/**
 * A data set: named series of sample points, plus a table of records whose columns are kept in the
 * schema.
 */
public class DataSet
{
    public int rowCount;
    public int columnCount;
    public int minIndex;
    public int maxIndex;
    public int selectedIndex;

    public ArrayList<Series> series;  // Series looked up by name, ignoring case.
    public ArrayList<Record> records = new ArrayList<Record>();  // Records (traces) in order.

    public int getRecordCount()
    {
        return records.size();
    }

    public DataSet()
    {
        series = new ArrayList<Series>();
    }  // public DataSet()


    // ************************** getOrCreateSeries **************************
    public Series getOrCreateSeries(String name, double value)
    {
        try
        {
            for (Series s : series)
            {
                if (name.equalsIgnoreCase(s.name))
                {
                    return s;
                }
            }

            Series ns = new Series();
            ns.name = name;
            ns.value = value;
            series.add(ns);

            return ns;
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }

        return null;
    }  // public Series getOrCreateSeries()


    // ************************** addPoint **************************
    public boolean addPoint(String sourceCode, double sourceCodeValue,
                            double position, int sampleIndex, int destinationIndex)
    {
        try
        {
            Series s = getOrCreateSeries(sourceCode, sourceCodeValue);  // create the series if it doesn't exist

            // Reject duplicate samples at the same position.
            for (SamplePoint p : s.points)
            {
                // Positions closer than 0.5 count as the same point: 10.0 and 10.4 collide, but
                // 10.0 and 10.5 don't.
                if (Math.abs(position - p.position) < 0.5)
                {
                    return false;
                }
            }

            SamplePoint p = new SamplePoint();
            p.position = position;
            p.start = sampleIndex;
            p.end = destinationIndex;
            s.points.add(p);

            return true;
        }
        catch (Exception ex)
        {
            ErrorLogger.log(ex);
        }

        return false;
    }  // public boolean addPoint()


    // ---- the data set as a table of records ----
    protected RecordSchema schema = new RecordSchema();  // the records' columns
    /**
     * Set by addRecord and cleared by reset; setModified changes it directly.
     */
    protected boolean modified;
    // the position found by PositionOptimizer: target point, angle and distance from the start
    public boolean positioned;
    public double angle, distance, targetX, targetY;
    public java.awt.Color color;       // the records' colour (ColorOptionsPanel)
    public boolean colorEnabled;       // draw in that colour

    public int size()
    {
        return records.size();
    }

    public Record getRecord(int index)
    {
        return records.get(index);
    }

    // Appends a new record with one (zero) value per schema column.
    public Record addRecord()
    {
        Record r = new Record();
        // Only the last column's slot is written. Math.max keeps the index at 0 when the schema
        // has no columns.
        r.getValues().set(Math.max(0, schema.getColumnCount() - 1), 0);
        records.add(r);
        modified = true;
        return r;
    }

    public RecordSchema getSchema()
    {
        return schema;
    }

    // per period t (1..19): the columns of group "period" holding its start and end value, offset,
    // mean, base and the phase/amplitude of two harmonics (-1 when the set has no "start"+t column)
    public int[] startColumns, endColumns, offsetColumns, meanColumns, baseColumns,
        firstPhaseColumns, firstAmplitudeColumns, secondPhaseColumns, secondAmplitudeColumns;

    /**
     * For each period t from 1 to 19 whose "start"+t column exists in group "period", adds the
     * nine columns (k = 0 is that start column itself) and records their indexes. For t = 3 these
     * are start3, end3, ..., amplitude2_3. Slot 0 of each array is never set and stays 0, not -1.
     */
    public void prepare()
    {
        int[][] columns = new int[9][20];
        String[] names = { "start", "end", "offset", "mean", "base", "phase1_", "amplitude1_", "phase2_", "amplitude2_" };
        for (int t = 1; t < 20; t++)
            for (int k = 0; k < names.length; k++)
                columns[k][t] = schema.hasColumn("period", "start" + t) ? schema.addColumn("period", names[k] + t, DataType.Float) : -1;
        startColumns = columns[0]; endColumns = columns[1]; offsetColumns = columns[2];
        meanColumns = columns[3]; baseColumns = columns[4]; firstPhaseColumns = columns[5];
        firstAmplitudeColumns = columns[6]; secondPhaseColumns = columns[7]; secondAmplitudeColumns = columns[8];
    }

    protected ConfigReader config = new ConfigReader();  // the data set's settings

    public ConfigReader getConfig()
    {
        return config;
    }

    protected Legend legend = new Legend();  // the legend of the data set's chart

    public Legend getLegend()
    {
        return legend;
    }

    // Removes all records; the columns too unless keepColumns.
    public void reset(boolean keepColumns)
    {
        // The modified flag is cleared here, even though records have been removed.
        records.clear();
        if (!keepColumns)
            schema.clear();
        modified = false;
    }

    public boolean isModified()
    {
        return modified;
    }

    // an inactive data set is being filled; AppContext2.refresh makes it active again
    public boolean active = true;

    public void setActive(boolean active)
    {
        this.active = active;
    }

    // the columns (group, name) a view plots across (x) and up (y), and the plot mode
    public int plotMode;
    public String xGroup, xName, yGroup, yName;

    /**
     * Only stores the settings; nothing is redrawn here.
     */
    public void configure(int mode, String xGroup, String xName, String yGroup, String yName)
    {
        this.plotMode = mode;
        this.xGroup = xGroup;
        this.xName = xName;
        this.yGroup = yGroup;
        this.yName = yName;
    }

    public void setModified(boolean modified)
    {
        this.modified = modified;
    }
}
