// Ordinary kriging with a gaussian variogram (1 - exp(-3 h^2 / a^2)); its sill is the samples'
// variance and its range a third of their extent, unless set.
public class GaussianModel extends KrigingModel {
	public boolean enabled;

	@Override
	protected double variogram(double h) {
		return nugget + sill * (1 - Math.exp(-3 * h * h / (range * range)));
	}

	@Override
	public void setSamples(double[] x, double[] y, double[] z) {
		super.setSamples(x, y, z);
		double mean = 0, var = 0;
		AxisRange ex = new AxisRange(), ey = new AxisRange();
		for (int i = 0; i < z.length; i++) {
			mean += z[i] / z.length;
			ex.include(x[i]);
			ey.include(y[i]);
		}
		for (double v : z)
			var += (v - mean) * (v - mean) / z.length;
		// Zero variance, as when all samples are equal, falls back to a sill of 1. Range never
		// drops below 1e-6, so variogram never divides by zero. Extents 30 and 40 give range 50/3.
		setParameters(0, var > 0 ? var : 1, Math.max(1e-6, Math.hypot(ex.getExtent(), ey.getExtent()) / 3));
	}

	// the grid over the samples' extent widened by margin, one estimate every step (when enabled, or always with force)
	public void setExtent(double margin, double step, boolean force) {
		if (enabled || force)
			buildGridAuto(margin, step);
	}
}
