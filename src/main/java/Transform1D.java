// 1-D discrete Fourier transform (radix-2 FFT) over n values zero-padded to the next power of two.
// transform() takes the input vectors and leaves the spectrum in getReal()/getImag();
// inverseTransform() takes the spectrum from getReal()/getImag() and writes the signal (scaled by 1/size).
public class Transform1D
{
	protected final int size;
	protected final double[] re;
	protected final double[] im;

	public Transform1D(int n)
	{
		// Smallest power of two not below n: n=5 gives 8, n=8 gives 8, n of 1 or less gives 1.
		int s = 1;
		while (s < n)
			s *= 2;
		size = s;
		re = new double[size];
		im = new double[size];
	}

	public int getSize()
	{
		return size;
	}

	public double[] getReal()
	{
		return re;
	}

	public double[] getImag()
	{
		return im;
	}

	public void transform(double[] inRe, double[] inIm)
	{
		// Longer inputs are cut to size; shorter ones are zero-padded to size.
		int nr = Math.min(inRe.length, size);
		int ni = Math.min(inIm.length, size);
		System.arraycopy(inRe, 0, re, 0, nr);
		java.util.Arrays.fill(re, nr, size, 0.0);
		System.arraycopy(inIm, 0, im, 0, ni);
		java.util.Arrays.fill(im, ni, size, 0.0);
		fft(false);
	}

	public void inverseTransform(double[] outRe, double[] outIm)
	{
		// Works in place on re/im, so the spectrum must already be in getReal()/getImag().
		fft(true);
		for (int i = 0; i < Math.min(size, Math.min(outRe.length, outIm.length)); i++)
		{
			outRe[i] = re[i] / size;
			outIm[i] = im[i] / size;
		}
	}

	// in-place FFT of re/im (the inverse without the 1/size scale)
	protected void fft(boolean inverse)
	{
		// Bit-reversal reorder: for size 8, index 1 swaps with 4 and 3 with 6.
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
			// Forward uses angle -2π/len, inverse +2π/len.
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
					// Rotates (ur, ui) by (wr, wi) each step instead of calling cos/sin per
					// element.
					double t = ur * wr - ui * wi;
					ui = ur * wi + ui * wr;
					ur = t;
				}
			}
		}
	}
}
