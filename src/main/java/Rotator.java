// Constant phase rotation of a real signal: x*cos(angle) + H(x)*sin(angle), H the Hilbert transform,
// done in the frequency domain (Transform1D over the signal padded with zeros).
public class Rotator
{
	protected Transform1D fft;
	protected double[] inRe;
	protected double[] inIm;

	public Rotator(int length)
	{
		// Twice the length, so the zero padding keeps the circular transform from wrapping the end
		// of the trace onto its start. The arrays follow getSize(), not 2 * length.
		fft = new Transform1D(2 * length);
		inRe = new double[fft.getSize()];
		inIm = new double[fft.getSize()];
	}

	// Rotates the phase of [data] by [angle] radians, in place.
	public void rotate(float angle, float[] data)
	{
		if (2 * data.length > fft.getSize()) // a longer trace: the transform grows to cover it whole
		{
			fft = new Transform1D(2 * data.length);
			inRe = new double[fft.getSize()];
			inIm = new double[fft.getSize()];
		}
		int size = fft.getSize();
		int n = Math.min(data.length, size);
		// Both arrays are cleared on every call, so the padding and the imaginary input start at
		// zero.
		java.util.Arrays.fill(inRe, 0.0);
		java.util.Arrays.fill(inIm, 0.0);
		for (int i = 0; i < n; i++)
			inRe[i] = data[i];

		fft.transform(inRe, inIm);
		double[] re = fft.getReal(), im = fft.getImag();

		double c = Math.cos(angle), s = Math.sin(angle);
		// Bin f is paired with size - f. Bin 0 and bin size / 2 have no partner and are handled
		// after the loop.
		for (int f = 1; f < size / 2; f++)
		{
			// positive frequencies times exp(-i angle), negative ones times exp(+i angle)
			double r = re[f], m = im[f];
			re[f] = r * c + m * s;
			im[f] = m * c - r * s;
			r = re[size - f];
			m = im[size - f];
			re[size - f] = r * c - m * s;
			im[size - f] = m * c + r * s;
		}
		// These bins are only scaled by cos, so an angle of pi/2 removes them entirely.
		re[0] *= c;
		re[size / 2] *= c;
		im[0] = im[size / 2] = 0.0;

		fft.inverseTransform(inRe, inIm);

		// Only the first n samples are copied back; the padding is dropped.
		for (int i = 0; i < n; i++)
			data[i] = (float) inRe[i];
	}
}
