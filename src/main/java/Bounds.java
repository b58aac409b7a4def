// A spectrum as a function of its axis (mass): the values at origin, origin + step, ...,
// read back between the samples by linear interpolation (0 outside). SpectrumSmoothingEffect
// keeps one per record (LayerState.bounds) to compare and average neighbouring spectra.
public class Bounds {
	protected float[] values = new float[0];
	protected float origin, step = 1;

	// true once it holds a spectrum of two samples or more
	public boolean isValid() {
		return values.length >= 2 && step != 0;
	}

	public void update(float[] values, float origin, float step) {
		// Copied, so later changes to the caller's array do not show here.
		this.values = values.clone();
		this.origin = origin;
		this.step = step;
	}

	public float valueAt(float x) {
		if (!isValid())
			return 0;
		// For example, origin 100 and step 0.5 put x = 101.25 at 2.5, halfway between values[2]
		// and values[3].
		float at = (x - origin) / step;
		int i = (int) Math.floor(at);
		if (i < 0 || i >= values.length - 1)
			return i == values.length - 1 && at == i ? values[i] : 0;
		float t = at - i;
		return values[i] * (1 - t) + values[i + 1] * t;
	}
}
