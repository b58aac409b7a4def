// The spectrogram of one trace: for every sample, the amplitude spectrum of the window of
// samples around it (timeWindow ms, Hann-tapered), smoothed over frequencyWindow Hz when
// asked. Times in ms, frequencies in Hz.
public class SignalData {
	protected float[] samples = new float[0];
	protected float start, interval = 1;
	protected float[] levels = new float[0];
	protected float[][] spectrum = new float[0][0];
	protected float binWidth = 1, peak;
	protected boolean ready;

	public void setSamples(float[] samples, float start, float interval) {
		this.samples = samples.clone();
		this.start = start;
		this.interval = interval;
		// A new trace makes the spectrum stale until analyze runs again; compute must also run
		// first, since analyze reads levels.
		ready = false;
	}

	// the level trace: the samples less their mean
	public void compute() {
		double mean = 0;
		for (float v : samples)
			mean += v;
		// The max(1, ...) keeps an empty trace from dividing by zero; levels then stays empty.
		mean /= Math.max(1, samples.length);
		levels = new float[samples.length];
		for (int i = 0; i < samples.length; i++)
			levels[i] = (float) (samples[i] - mean);
	}

	public void analyze(float timeWindow, float frequencyWindow, boolean smoothing) {
		// Window length in samples, at least 4: 50 ms at a 2 ms interval gives 25.
		int n = Math.max(4, Math.round(timeWindow / interval));
		// Bin spacing in Hz: 1000 / (25 * 2 ms) = 20 Hz.
		binWidth = 1000f / (n * interval);
		int bins = n / 2 + 1;
		double[] taper = new double[n];
		for (int k = 0; k < n; k++)
			taper[k] = 0.5 - 0.5 * Math.cos(2 * Math.PI * k / (n - 1));
		spectrum = new float[levels.length][bins];
		peak = 0;
		// Half width of the smoothing in bins: 100 Hz over 20 Hz bins gives 3.
		int half = smoothing ? Math.max(0, Math.round(0.5f * frequencyWindow / binWidth)) : 0;
		double[] raw = new double[bins];
		for (int row = 0; row < levels.length; row++) {
			// The window is centred on the row; samples outside the trace are skipped, as if zero.
			int first = row - n / 2;
			for (int b = 0; b < bins; b++) {
				double re = 0, im = 0;
				for (int k = 0; k < n; k++) {
					int i = first + k;
					if (i < 0 || i >= levels.length)
						continue;
					double v = levels[i] * taper[k], w = 2 * Math.PI * b * k / n;
					re += v * Math.cos(w);
					im -= v * Math.sin(w);
				}
				raw[b] = Math.hypot(re, im) * 2 / n;
			}
			for (int b = 0; b < bins; b++) {
				double sum = 0, weights = 0;
				for (int j = -half; j <= half; j++) {
					if (b + j < 0 || b + j >= bins)
						continue;
					// Triangular weights, 1,2,3,2,1 for half = 2; near the ends only existing bins
					// count, divided by their own weight sum.
					double weight = half + 1 - Math.abs(j);
					sum += weight * raw[b + j];
					weights += weight;
				}
				spectrum[row][b] = (float) (sum / weights);
				peak = Math.max(peak, spectrum[row][b]);
			}
		}
		// An empty trace leaves the spectrum not ready.
		ready = levels.length > 0;
	}

	public boolean isReady() {
		return ready;
	}

	public float[][] getSpectrum() {
		return spectrum;
	}

	// the time between rows (the sample interval), ms
	public float getTimeStep() {
		return interval;
	}

	public float getBinWidth() {
		return binWidth;
	}

	public float getPeak() {
		return peak;
	}

	public float[] getLevels() {
		return levels;
	}
}
