// A time calibration for picks: a constant rate (linear moveout 1000·x/rate) and/or a
// two-coefficient curve evaluated at an offset.
public class Calibration {

	public boolean useRate;

	public double rate = 1000;

	public boolean useCurve;

	public final Coefficients curve = new Coefficients();

	// the coefficients of the curve
	public static class Coefficients {
		public double a;
		public double b;
	}

	// the time (ms) at the place (x, y), its offset being its distance from the origin, for the
	// velocity: the linear moveout 1000·offset/velocity
	public float timeAt(double x, double y, float velocity) {
		// For example, (3, 4) at velocity 2000 gives 1000·5/2000 = 2.5 ms. A velocity of 0 gives
		// infinity.
		return (float) (1000.0 * Math.hypot(x, y) / velocity);
	}

	// the same with the calibration curve at that offset added when the curve is used
	public float timeAt(double x, double y, float velocity, boolean quadratic) {
		double offset = Math.hypot(x, y);
		// useRate and rate are not read here; only useCurve decides whether the curve is added.
		return (float) (timeAt(x, y, velocity) + (useCurve ? evaluate(curve.a, curve.b, offset, quadratic) : 0));
	}

	// the moveout trends (HeatGridTask): per cell, its place (x, y) and values at depths; the
	// boundary is the region they hold for
	public final java.util.ArrayList<double[]> trendOrigins = new java.util.ArrayList<double[]>();
	public final java.util.ArrayList<float[][]> trends = new java.util.ArrayList<float[][]>();
	public Polygon boundary;
	protected double originX, originY;

	/**
	 * The origin set last is kept.
	 */
	public void reset() {
		trendOrigins.clear();
		trends.clear();
		boundary = null;
	}

	// the place of the trend setSamples adds next
	public void setOrigin(double x, double y) {
		originX = x;
		originY = y;
	}

	// adds the trend of the first [count] depths and values at the place set last
	public void setSamples(int count, float[] depths, float[] values) {
		// The origin stays set after the add, so successive calls without setOrigin share one
		// place.
		trendOrigins.add(new double[] { originX, originY });
		// The arrays are copied, so callers may reuse theirs; a count beyond their length pads
		// with zeros.
		trends.add(new float[][] { java.util.Arrays.copyOf(depths, count), java.util.Arrays.copyOf(values, count) });
	}

	public void setBoundary(Polygon boundary) {
		this.boundary = boundary;
	}

	// the curve a + b·x, or a + b·x² when quadratic
	public double evaluate(double a, double b, double x, boolean quadratic) {
		return quadratic ? a + b * x * x : a + b * x;
	}
}
