/**
 * Scan progress for its RunPanel: step starts at 1 and position at 0, with an index array and
 * lower and upper bounds.
 */
public class ScanState
{
    public int step;
    public int position;

    public int[] indices;

    public double lower;
    public double upper;

    final RunPanel owner;

    protected ScanState(RunPanel o)
    {
        owner = o;

        step = 1;
        position = 0;
    }
}
