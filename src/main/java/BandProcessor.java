// A bank of frequency bands, each with a gain: band n reaches up to its edge and scales the
// spectrum below that edge (above the previous band's edge) by gain/1000. apply() filters the
// traces in the frequency domain. Edges are given in units of maxFrequency = Nyquist.
public class BandProcessor {

	protected double[] gains = new double[0];

	protected double[] edges = new double[0];

	/**
	 * This discards all bands; any band not set afterwards has gain 0 and edge 0.
	 */
	public void setBandCount(int count) {
		gains = new double[count];
		edges = new double[count];
	}

	// gain in thousandths (1000 = unchanged); edge: the band's upper frequency
	public void setBand(int band, double gain, double edge) {
		gains[band] = gain;
		edges[band] = edge;
	}

	// puts the bands in the order of their edges
	public void prepare() {
		// A stable insertion sort, with each gain moved along with its edge.
		for (int i = 1; i < edges.length; i++)
			for (int j = i; j > 0 && edges[j] < edges[j - 1]; j--) {
				double t = edges[j]; edges[j] = edges[j - 1]; edges[j - 1] = t;
				t = gains[j]; gains[j] = gains[j - 1]; gains[j - 1] = t;
			}
	}

	// filters `count` records from `first` on, over their first `sampleCount` samples
	// (sampleInterval in ms); frequencies above the last edge are left as they are
	public void apply(DataSet data, int count, double maxFrequency, int first, double sampleInterval, int sampleCount) {
		// sampleInterval is in milliseconds, so the Nyquist frequency is 500 / interval; 4 ms
		// gives 125 Hz.
		double nyquist = 500.0 / sampleInterval;
		for (int r = first; r < Math.min(data.size(), first + count); r++) {
			DataSeries2 series = data.getRecord(r).getSeries();
			int n = Math.min(sampleCount, series.getLength());
			// Records with fewer than two samples to filter are left unchanged.
			if (n < 2)
				continue;
			float[] v = new float[series.getLength()];
			series.copyTo(v);
			// The FFT needs a power-of-two length, e.g. n = 1000 gives size 1024; the tail of re
			// stays zero as padding.
			int size = 1;
			while (size < n)
				size *= 2;
			double[] re = new double[size], im = new double[size];
			for (int i = 0; i < n; i++)
				re[i] = v[i];
			fft(re, im, false);
			// Each bin k and its mirror size - k get the same real gain, so the spectrum stays
			// conjugate-symmetric and the inverse comes out real; bins 0 and size/2 have no
			// mirror.
			for (int k = 0; k <= size / 2; k++) {
				// The bin frequency in Hz: size 1024 at 4 ms puts k = 512 at 125 Hz, the Nyquist
				// frequency.
				double hz = k * 1000.0 / (size * sampleInterval);
				// This rescales Hz into edge units, so the Nyquist frequency maps to maxFrequency.
				double g = gainAt(hz * maxFrequency / nyquist);
				re[k] *= g;
				im[k] *= g;
				if (k > 0 && k < size / 2) {
					re[size - k] *= g;
					im[size - k] *= g;
				}
			}
			fft(re, im, true);
			for (int i = 0; i < n; i++)
				v[i] = (float) (re[i] / size);
			series.setValues(v, v.length);
		}
	}

	/**
	 * The first band whose edge is at or above the frequency wins, so a frequency equal to an edge
	 * goes to the lower band; with no bands every gain is 1.
	 */
	protected double gainAt(double frequency) {
		for (int b = 0; b < edges.length; b++)
			if (frequency <= edges[b])
				return gains[b] / 1000.0;
		return 1.0;
	}

	// in-place radix-2 FFT (the inverse without the 1/size scale)
	protected static void fft(double[] re, double[] im, boolean inverse) {
		int size = re.length;
		// A bit-reversal permutation, which is valid only for power-of-two lengths.
		for (int i = 1, j = 0; i < size; i++) {
			int bit = size >> 1;
			for (; (j & bit) != 0; bit >>= 1)
				j ^= bit;
			j ^= bit;
			if (i < j) {
				double t = re[i]; re[i] = re[j]; re[j] = t;
				t = im[i]; im[i] = im[j]; im[j] = t;
			}
		}
		for (int len = 2; len <= size; len <<= 1) {
			// The forward transform uses a negative exponent and the inverse a positive one.
			double a = 2 * Math.PI / len * (inverse ? 1 : -1);
			for (int i = 0; i < size; i += len)
				for (int k = 0; k < len / 2; k++) {
					double wr = Math.cos(a * k), wi = Math.sin(a * k);
					int p = i + k, q = p + len / 2;
					double tr = re[q] * wr - im[q] * wi, ti = re[q] * wi + im[q] * wr;
					re[q] = re[p] - tr;
					im[q] = im[p] - ti;
					re[p] += tr;
					im[p] += ti;
				}
		}
	}
}
