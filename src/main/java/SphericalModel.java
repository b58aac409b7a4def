// Ordinary kriging with a spherical variogram: it rises as 1.5 h/a - 0.5 (h/a)^3 to the sill at the range a.
public class SphericalModel extends KrigingModel {
	@Override
	protected double variogram(double h) {
		// At and beyond the range the curve stays flat at nugget plus sill; at r = 1 the formula
		// below also gives exactly the sill, so there is no jump.
		if (h >= range)
			return nugget + sill;
		double r = h / range;
		// For example, h = a/2 gives r = 0.5 and 0.75 - 0.0625 = 0.6875 of the sill above the
		// nugget.
		return nugget + sill * (1.5 * r - 0.5 * r * r * r);
	}

	// the grid over the samples' extent widened by margin, one estimate every step
	public void buildGrid(double margin, double step) {
		buildGridAuto(margin, step);
	}
}
