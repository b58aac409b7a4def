// Interpolates scattered (x, y, value) samples at any place (InterpolationPanel): the Gaussian-weighted
// (width sigma) mean of the samples within the radius, or their weighted sum when not normalized.
// Where no sample lies within the radius it gives the nearest sample's value if extrapolate is set, else 0.
public class Interpolator
{
	public boolean extrapolate;

	protected double[] xs = new double[0], ys = new double[0], values = new double[0];
	protected double radius = Double.MAX_VALUE, sigma = 1;
	protected boolean normalize = true;

	/**
	 * The arrays are used as given. ys and values must be at least as long as xs, and each index
	 * joins one sample's x, y and value.
	 */
	public void load(double[] x, double[] y, double[] value)
	{
		xs = x;
		ys = y;
		values = value;
	}

	public void configure(double radius, double sigma, boolean normalize)
	{
		this.radius = radius;
		this.sigma = sigma;
		this.normalize = normalize;
	}

	public float evaluate(double x, double y)
	{
		double num = 0, den = 0, nearest = Double.MAX_VALUE;
		int nearestIndex = -1;
		for (int i = 0; i < xs.length; i++)
		{
			double d = Math.hypot(xs[i] - x, ys[i] - y);
			// The nearest sample is tracked before the radius test, so extrapolation can fall back
			// on a sample outside the radius.
			if (d < nearest)
			{
				nearest = d;
				nearestIndex = i;
			}
			if (d > radius)
				continue;
			double w = Math.exp(-0.5 * (d / sigma) * (d / sigma));
			num += w * values[i];
			den += w;
		}
		// den stays 0 when no sample lies within the radius, or when every weight underflows to 0
		// far beyond sigma.
		if (den > 0)
			return (float) (normalize ? num / den : num);
		if (extrapolate && nearestIndex >= 0)
			return (float) values[nearestIndex];
		return 0f;
	}
}
