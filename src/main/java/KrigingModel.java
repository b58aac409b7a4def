// Ordinary kriging on a grid: the estimate at a point weighs the samples by solving the kriging
// system of a variogram (nugget, sill, range); subclasses give the variogram's shape.
public abstract class KrigingModel extends GridInterpolator {
	protected double nugget = 0, sill = 1, range = 100;
	/**
	 * Cached inverse of the kriging matrix, with null meaning stale: setSamples and setParameters
	 * clear it, and the next interpolate call rebuilds it.
	 */
	protected double[][] inverse;

	protected abstract double variogram(double h);

	public void setSamples(double[] x, double[] y, double[] z) {
		setPoints(x, y, z);
		inverse = null;
	}

	public void setParameters(double nugget, double sill, double range) {
		this.nugget = nugget;
		this.sill = sill;
		this.range = range;
		inverse = null;
	}

	// the inverse of the kriging matrix [gamma(i,j) 1; 1 0]
	protected void solve() {
		// One row and column more than the samples, for the Lagrange term that makes the weights
		// sum to 1; the array is the augmented [A | I].
		int n = xs.length, m = n + 1;
		double[][] a = new double[m][2 * m];
		for (int i = 0; i < n; i++) {
			for (int j = 0; j < n; j++)
				a[i][j] = i == j ? 0 : variogram(Math.hypot(xs[i] - xs[j], ys[i] - ys[j]));
			a[i][n] = a[n][i] = 1;
		}
		for (int i = 0; i < m; i++)
			a[i][m + i] = 1;
		// Gauss-Jordan elimination with row pivoting, so that the right half ends as the inverse.
		for (int c = 0; c < m; c++) {
			int p = c;
			for (int r = c + 1; r < m; r++)
				if (Math.abs(a[r][c]) > Math.abs(a[p][c]))
					p = r;
			double[] t = a[c];
			a[c] = a[p];
			a[p] = t;
			// A zero pivot (duplicate samples give equal rows) is divided by 1e-12 instead.
			double d = a[c][c] == 0 ? 1e-12 : a[c][c];
			for (int k = 0; k < 2 * m; k++)
				a[c][k] /= d;
			for (int r = 0; r < m; r++)
				if (r != c && a[r][c] != 0) {
					double f = a[r][c];
					for (int k = 0; k < 2 * m; k++)
						a[r][k] -= f * a[c][k];
				}
		}
		inverse = new double[m][m];
		for (int i = 0; i < m; i++)
			System.arraycopy(a[i], m, inverse[i], 0, m);
	}

	@Override
	public double interpolate(double x, double y) {
		if (inverse == null)
			solve();
		int n = xs.length;
		double[] b = new double[n + 1];
		for (int i = 0; i < n; i++)
			b[i] = variogram(Math.hypot(x - xs[i], y - ys[i]));
		b[n] = 1;
		double estimate = 0;
		// Each weight is row i of the inverse times b. With one sample, the inverse is
		// [[0,1],[1,0]], so w = 1 and the estimate is z0.
		for (int i = 0; i < n; i++) {
			double w = 0;
			for (int k = 0; k <= n; k++)
				w += inverse[i][k] * b[k];
			estimate += w * zs[i];
		}
		return estimate;
	}
}
