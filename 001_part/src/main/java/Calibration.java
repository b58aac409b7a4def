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
		return (float) (1000.0 * Math.hypot(x, y) / velocity);
	}

	// the same with the calibration curve at that offset added when the curve is used
	public float timeAt(double x, double y, float velocity, boolean quadratic) {
		double offset = Math.hypot(x, y);
		return (float) (timeAt(x, y, velocity) + (useCurve ? evaluate(curve.a, curve.b, offset, quadratic) : 0));
	}

	// the curve a + b·x, or a + b·x² when quadratic
	public double evaluate(double a, double b, double x, boolean quadratic) {
		return quadratic ? a + b * x * x : a + b * x;
	}
}
