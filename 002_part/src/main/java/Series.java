import java.util.ArrayList;

public class Series
{
    public String name;  // Series name
    public double value;  // Series value
    public ArrayList<SamplePoint> points;  // Sample points accumulated for this series.

    public Series()
    {
        points = new ArrayList<SamplePoint>();
    }  // public Series()
}
