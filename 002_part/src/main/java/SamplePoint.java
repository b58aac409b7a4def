public class SamplePoint
{
    public double position;
    public int start;
    public int end;
}
