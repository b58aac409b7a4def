import java.util.ArrayList;

public class DataSet
{
    public int rowCount;
    public int columnCount;
    public int minIndex;
    public int maxIndex;
    public int selectedIndex;

    public ArrayList<Series> series;  // Series looked up by name, ignoring case.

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
}
