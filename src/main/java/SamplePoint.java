public class SamplePoint
{
    /**
     * Neither constructor sets these, so they start at 0.
     */
    public double position;
    public int start;
    public int end;

    // as a control point of an InterpolatedPointLayer: position, radii, value and painted position
    public InterpolatedPointLayer owner;
    public double x, y, radiusX, radiusY, value;
    public int screenX, screenY;

    public SamplePoint()
    {
    }

    public SamplePoint(InterpolatedPointLayer owner)
    {
        this.owner = owner;
    }
}
