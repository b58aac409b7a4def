/*
 * ModelParams.load reads settings from the DataSet's own ConfigReader by section and key. Keys
 * that were not set come back as -9999, including indexed entries of the min and max arrays.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ModelParamsTest {
	@Test
	void readsTheDataSetsSettingsAndMarksMissingOnes() throws Exception {
		ConfigReader project = AppContext2.getInstance().getConfig();
		// Two values go into the project config of AppContext2; only its count is checked.
		project.setValue("project", "a", 1);
		project.setValue("project", "b", 2);
		int k = project.getCount();

		DataSet set = new DataSet();
		ConfigReader c = set.getConfig();
		c.setValue("model", "iterations", 12);
		c.setValue("value", "width", 40);
		c.setValue("value", "height", 30);
		c.setValue("count", "width", 5);
		// The scale is stored as the text "2.0" and read back as 2.
		c.setValue("model", "scale", "2.0");
		// Options.minKey(1) and maxKey(2) address entries 1 and 2 of the minValues and maxCounts
		// arrays.
		c.setValue("value", Options.minKey(1), -3);
		c.setValue("count", Options.maxKey(2), 9);

		ModelParams p = new ModelParams();
		p.load(set);
		assertEquals(12, p.iterations);
		assertEquals(40, p.width);
		assertEquals(30, p.height);
		assertEquals(-9999, p.depth);
		assertEquals(5, p.threshold);
		assertEquals(2, p.scale);
		assertEquals(-9999, p.bias);
		assertTrue(k >= 2);
		assertEquals(-3, p.minValues[1]);
		assertEquals(9, p.maxCounts[2]);
		// maxValues[1] was never set, so it holds the -9999 default.
		assertEquals(-9999, p.maxValues[1]);
	}
}
