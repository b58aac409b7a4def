/*
 * Checks that AnalysisSplitPane's labels show its Statistics object and the current data set's
 * samples, and checks Statistics rounding on its own. The second test sets the data set on the
 * shared AppContext2 before it builds the pane.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class AnalysisSplitPaneTest {
	@Test
	void statsBoxShowsTheStatistics() {
		AnalysisSplitPane pane = new AnalysisSplitPane();
		assertEquals(Double.toString(pane.statistics.getMean()), pane.meanLabel.getText());
		assertEquals(Double.toString(pane.statistics.getStdDev()), pane.stdDevLabel.getText());
		assertEquals("Analysis", pane.getTitle());
		assertTrue(pane.isAvailable());
	}

	@Test
	void statsBoxShowsTheCurrentDataSetsSamples() {
		// Trace a runs from -20 to 0 and sums to -210, and trace b runs from 1 to 20 and sums to
		// 210, so the 41 samples give mean 0.0, min -20 and max 20.
		float[] a = new float[21], b = new float[20];
		for (int i = 0; i < 21; i++)
			a[i] = i - 20;
		for (int i = 0; i < 20; i++)
			b[i] = i + 1;
		AppContext2.getInstance().setDataSet(PluginTestData.traces(a, b));
		AnalysisSplitPane pane = new AnalysisSplitPane();
		assertEquals("0.0", pane.meanLabel.getText());
		assertEquals("-20.0", pane.minLabel.getText());
		assertEquals("20.0", pane.maxLabel.getText());
	}

	@Test
	void statisticsRoundToTheirDecimals() {
		// With 3 decimals, the samples 1, 2 and 4 give mean 7/3 = 2.333 and squared deviations
		// 1.778 + 0.111 + 2.778 = 4.667. Divided by the count 3 that is 1.556, whose root rounds
		// to 1.247.
		Statistics s = new Statistics(3);
		s.add(1);
		s.add(2);
		s.add(4);
		assertEquals(2.333, s.getMean());
		assertEquals(1, s.getMin());
		assertEquals(4, s.getMax());
		assertEquals(1.247, s.getStdDev());
	}
}
