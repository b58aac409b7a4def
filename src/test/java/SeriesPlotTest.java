import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

// SeriesPlot: adds every trace to its accumulator and passes the data on unchanged.
class SeriesPlotTest {

	@Test
	void accumulatesTheTraces() throws Exception {
		SeriesPlot p = new SeriesPlot();
		float[] a = new float[10], b = new float[10];
		java.util.Arrays.fill(a, 1f);
		java.util.Arrays.fill(b, 2f);
		DataSet d = PluginTestData.traces(a, b);
		p.process(d);
		assertSame(d, p.getOutput(0));
		// The input trace is unchanged after accumulation.
		assertArrayEquals(a, PluginTestData.trace(d, 0));
		assertEquals(2, p.accumulator.count);
		// Every sample sums 1 + 2 = 3 over the two traces.
		assertEquals(3f, p.accumulator.sum[9]);
	}
}
