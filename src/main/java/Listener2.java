// Receives the progress (percent, 0..100) of a pass that an Accumulator2 runs over a table.
public interface Listener2
{
    /**
     * percent is a double, so fractional steps such as 37.5 can arrive.
     */
    void setProgress(double percent);
}
