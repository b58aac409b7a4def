// Constant phase rotation of a real signal: x*cos(angle) + H(x)*sin(angle), H the Hilbert transform,
// done in the frequency domain (radix-2 FFT over the signal padded with zeros).
public class Rotator
{
	protected int size;
	protected double[] re;
	protected double[] im;

	public Rotator(int length)
	{
		size = 1;
		while (size < 2 * length)
			size *= 2;
		re = new double[size];
		im = new double[size];
	}

	// Rotates the phase of [data] by [angle] radians, in place.
	public void rotate(float angle, float[] data)
	{
		int n = Math.min(data.length, size);
		java.util.Arrays.fill(re, 0.0);
		java.util.Arrays.fill(im, 0.0);
		for (int i = 0; i < n; i++)
			re[i] = data[i];

		transform(false);

		double c = Math.cos(angle), s = Math.sin(angle);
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
		re[0] *= c;
		re[size / 2] *= c;
		im[0] = im[size / 2] = 0.0;

		transform(true);

		for (int i = 0; i < n; i++)
			data[i] = (float)(re[i] / size);
	}

	// In-place radix-2 FFT of re/im (inverse without the 1/size scale).
	protected void transform(boolean inverse)
	{
		for (int i = 1, j = 0; i < size; i++)
		{
			int bit = size >> 1;
			for (; (j & bit) != 0; bit >>= 1)
				j ^= bit;
			j ^= bit;
			if (i < j)
			{
				double t = re[i]; re[i] = re[j]; re[j] = t;
				t = im[i]; im[i] = im[j]; im[j] = t;
			}
		}
		for (int len = 2; len <= size; len <<= 1)
		{
			double a = 2.0 * Math.PI / len * (inverse ? 1 : -1);
			double wr = Math.cos(a), wi = Math.sin(a);
			for (int i = 0; i < size; i += len)
			{
				double ur = 1.0, ui = 0.0;
				for (int k = 0; k < len / 2; k++)
				{
					int p = i + k, q = i + k + len / 2;
					double tr = re[q] * ur - im[q] * ui;
					double ti = re[q] * ui + im[q] * ur;
					re[q] = re[p] - tr;
					im[q] = im[p] - ti;
					re[p] += tr;
					im[p] += ti;
					double t = ur * wr - ui * wi;
					ui = ur * wi + ui * wr;
					ur = t;
				}
			}
		}
	}
}
