import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

// SpectrumSmoothingEffect: within each frame (records of one ffid) of five records or more,
// every record's spectrum becomes the average of its own and its neighbours'.
class SpectrumSmoothingEffectTest {

	static float[] spectrum(DataSet d, int r) {
		float[] v = new float[d.getRecord(r).getSeries().getLength()];
		d.getRecord(r).getSeries().copyTo(v);
		return v;
	}

	// `frames[i]` is the ffid of record i; record i has 20 counts of 1, 10 at sample 5 for the spiked ones
	static DataSet data(int[] frames, int... spiked) {
		DataSet d = new DataSet();
		int ffid = d.getSchema().addColumn("trace", "ffid", DataType.Int);
		for (int i = 0; i < frames.length; i++) {
			Record r = d.addRecord();
			r.getValues().set(ffid, frames[i]);
			float[] v = new float[20];
			java.util.Arrays.fill(v, 1f);
			for (int s : spiked)
				if (s == i)
					v[5] = 10f;
			r.getSeries().setValues(v, v.length);
			r.getSeries().setSpacing(1f);
		}
		return d;
	}

	// a window of 3, no alignment, no normalizing, no weighting
	static void threeWideUnweighted() {
		Prefs.put("smoothing.window", 3);
		Prefs.put("smoothing.align", false);
		Prefs.put("Normalize", false);
		Prefs.put("smoothing.weighted", false);
	}

	@Test
	void runAveragesEachSpectrumWithItsNeighbours() throws Exception {
		threeWideUnweighted();
		DataSet d = data(new int[] { 1, 1, 1, 1, 1, 1, 2, 2, 2 }, 2, 7);
		AppContext2.getInstance().setDataSet(d);

		AbstractPlugin plugin = PluginRegistry.find("Spectrum smoothing");
		assertTrue(plugin instanceof SpectrumSmoothingEffect);
		assertSame(d, new PluginMenu.RunPanel(plugin).run());
		assertTrue(plugin.valid);
		assertEquals(4f, spectrum(d, 1)[5], 1e-4); // (1 + 10 + 1) / 3
		assertEquals(4f, spectrum(d, 2)[5], 1e-4);
		assertEquals(4f, spectrum(d, 3)[5], 1e-4);
		assertEquals(1f, spectrum(d, 0)[5], 1e-4); // (1 + 1) / 2
		assertEquals(1f, spectrum(d, 4)[6], 1e-4);
		assertEquals(10f, spectrum(d, 7)[5], 1e-4); // a frame of three records is left as it is
	}

	@Test
	void shortSpectraAreLeftAsTheyAre() throws Exception {
		DataSet d = new DataSet();
		for (int i = 0; i < 5; i++) {
			Record r = d.addRecord();
			r.getSeries().setValues(new float[] { i, i, i }, 3);
			r.getSeries().setSpacing(1f);
		}
		SpectrumSmoothingEffect plugin = new SpectrumSmoothingEffect();
		plugin.process(d);
		assertSame(d, plugin.getOutput(0));
		assertEquals(3f, spectrum(d, 3)[1], 1e-6);
	}

	@Test
	void aShorterSpectrumAfterALongerOneReadsNothingOfIt() throws Exception {
		threeWideUnweighted();
		DataSet d = new DataSet();
		for (int i = 0; i < 5; i++) {
			float[] v = new float[i == 0 ? 30 : 20];
			java.util.Arrays.fill(v, 1f);
			if (i == 0)
				v[25] = 10f;
			Record r = d.addRecord();
			r.getSeries().setValues(v, v.length);
			r.getSeries().setSpacing(1f);
		}
		SpectrumSmoothingEffect plugin = new SpectrumSmoothingEffect();
		plugin.process(d);
		assertEquals(5f, spectrum(d, 0)[25], 1e-4); // (10 + 0) / 2: the second record ends at sample 19
	}
}
