/*
 * Uses a gather set whose profile holds one pick list per point, here three. Picks are made on the
 * first and last items and the middle is interpolated over 10 samples. The profile is saved and
 * reloaded, and it is painted as an overlay. With no picks, interpolation throws.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DataSeriesTest {

	@TempDir
	File dir;

	@Test
	void theGatherSetsProfileInterpolatesBetweenPickedPoints() throws Exception {
		GatherSet set = new GatherSet(new File(dir, "g").getPath(), 0, 0, 100, 0, 40, 10);
		DataSeries profile = set.getProfile();
		assertEquals(3, profile.size());
		// Item 0 is a line from 10 at sample 0 to 19 at sample 9, and item 2 is a single pick of
		// 30.
		profile.getItem(0).addPoint(0, 10);
		profile.getItem(0).addPoint(9, 19);
		profile.getItem(2).addPoint(0, 30);
		assertEquals(2, profile.countNonEmpty());
		profile.configure(0, 1, 10);
		float[] middle = profile.interpolate(1);
		assertEquals(20, middle[0], 1e-4);
		// Midway at sample 9, item 0 gives 19 and item 2 gives 30, so the value is 24.5; at sample
		// 0 it is (10+30)/2 = 20.
		assertEquals(24.5, middle[9], 1e-4);
		assertEquals(30, profile.interpolate(2)[5], 1e-4);
		profile.save();
		// A copy read from the saved file still finds the two picked items.
		DataSeries copy = new DataSeries(profile.filePath, 3, set);
		assertEquals(2, copy.countNonEmpty());
		DisplayModel model = new DisplayModel(false);
		model.getTransform().setSize(200, 200);
		model.getTransform().fit(-1, 3, 0, 40);
		model.fitted = true;
		model.addOverlay(profile);
		// At least 25 black pixels per pick are needed for the three picks.
		assertTrue(ViewTestUtil.count(ViewTestUtil.paint(model), java.awt.Color.black) >= 3 * 25, "three picks");
	}

	@Test
	void withoutPicksThereIsNothingToInterpolate() throws Exception {
		GatherSet set = new GatherSet(new File(dir, "h").getPath(), 0, 0, 100, 0, 40, 10);
		set.getProfile().configure(0, 1, 10);
		// With no picks on any item, interpolation throws.
		assertThrows(Exception.class, () -> set.getProfile().interpolate(1));
	}
}
