// A surface over a grid of sweeps (rows) and teeth (columns): at each node the height of the
// surface (z) and a slowness profile (ms per km) sampled upward from the base height by step.
// TraceSurfaceExporter turns each profile back into velocities (1000 / slowness).
public class SurfaceGrid {
	protected float[][][] profiles; // [sweep][tooth][sample], sample 0 at the base
	protected float[][] zValues; // [sweep][tooth]
	protected double base, step;

	// the node picked last by select()
	public int iIndex, jIndex, kIndex;

	public SurfaceGrid(float[][][] profiles, float[][] zValues, double base, double step) {
		this.profiles = profiles;
		this.zValues = zValues;
		this.base = base;
		this.step = step;
	}

	// The surface of an eikonal model: heights are minus the depths, the top at the model's
	// first level and the base at its last; slowness = 1000 / velocity.
	public SurfaceGrid(EikonalModel model) {
		int count = model.getCount(), sweeps = model.getNx(), teeth = model.getNy();
		profiles = new float[sweeps][teeth][count];
		zValues = new float[sweeps][teeth];
		// The base is minus the deepest level. For example, start 100, step 10 and count 5 give a
		// base of -140.
		base = -(model.getStart() + (count - 1) * model.getStep());
		step = model.getStep();
		for (int i = 0; i < sweeps; i++)
			for (int j = 0; j < teeth; j++) {
				// Every node gets the same height, minus the model's start.
				zValues[i][j] = (float) -model.getStart();
				// Sample k counts upward from the base, so the model's levels are read from the
				// last one: k = 0 reads level count - 1.
				for (int k = 0; k < count; k++)
					profiles[i][j][k] = 1000.0F / model.values[count - 1 - k][i][j];
			}
	}

	public float[][][] getProfiles() {
		return profiles;
	}

	public float[][] getZValues() {
		return zValues;
	}

	public double getStep() {
		return step;
	}

	public double getBase() {
		return base;
	}

	public int getSweepCount() {
		return profiles.length;
	}

	public int getToothCount() {
		// Tooth and sample counts come from the first sweep and tooth only. So every sweep must
		// have the same number of teeth, and every profile the same length.
		return profiles.length == 0 ? 0 : profiles[0].length;
	}

	public int getSampleCount() {
		return getToothCount() == 0 ? 0 : profiles[0][0].length;
	}

	public void select(int sweep, int tooth, int sample) {
		iIndex = sweep;
		jIndex = tooth;
		kIndex = sample;
	}
}
