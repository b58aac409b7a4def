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

	// the curve a + b·x, or a + b·x² when quadratic
	public double evaluate(double a, double b, double x, boolean quadratic) {
		return quadratic ? a + b * x * x : a + b * x;
	}
}
