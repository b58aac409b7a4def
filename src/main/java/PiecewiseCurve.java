import java.util.ArrayList;

// A curve made of cubic segments (CubicCurve), each valid over its own x range.
public class PiecewiseCurve
{
    /**
     * Segments may overlap or leave gaps. evaluate goes in list order, so where ranges overlap the
     * earliest-added segment wins.
     */
    public ArrayList<CubicCurve> segments = new ArrayList<CubicCurve>();

    // Adds the segment c + l*x + q*x^2 + k*x^3 on [minX, maxX].
    public CubicCurve addSegment(double minX, double maxX, double c, double l, double q, double k)
    {
        CubicCurve s = new CubicCurve(this);
        s.minX = minX;
        s.maxX = maxX;
        s.constant = c;
        s.linear = l;
        s.quadratic = q;
        s.cubic = k;
        segments.add(s);
        return s;
    }

    // Value of the first segment whose range holds x; NaN outside every segment.
    public double evaluate(double x)
    {
        // Example: with segments [0,1] then [1,2], x = 1 takes the first one only if
        // CubicCurve.isInRange counts its end point.
        for (CubicCurve s : segments)
            if (s.isInRange(x))
                return s.evaluate(x);
        return Double.NaN;
    }
}
