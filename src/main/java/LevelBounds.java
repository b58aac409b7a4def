////////////////////////////////////////////////////////////
public class LevelBounds {

    public double epsilon;
    public double lowerBound;
    public double upperBound;
    public double step;

    final Owner owner;

    protected LevelBounds( Owner owner ) {

        this.owner = owner;

        // Starts at 1.0e-40 until changed by a caller.
        epsilon = 1.0e-40;

        // Both bounds and the step start at zero, so the range is empty until they are set.
        upperBound = lowerBound = 0;
        step = 0.0;
    }
}
