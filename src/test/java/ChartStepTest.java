import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

// ChartStep: holds the data set it is given and flags it when CurveSolver rejects it.
class ChartStepTest {

	@Test
	void keepsTheDataSetAndChecksItsCurve() throws Exception {
		ChartStep c = new ChartStep();
		DataSet good = PluginTestData.traces(new float[] { 1, 2, 3 });
		c.process(good);
		assertTrue(c.valid);
		assertTrue(c.hasData(0));
		assertSame(good, c.getOutput(0));
		// A one-sample trace gives CurveSolver no valid curve, yet the set is still passed on as
		// output.
		DataSet bad = PluginTestData.traces(new float[] { 1 });
		c.process(bad);
		assertFalse(c.valid);
		assertEquals("The data set has no valid curve", c.errorMessage);
		assertSame(bad, c.getOutput(0));
	}
}
