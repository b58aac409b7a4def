/*
 * Builds a GatherSet in a temp folder with two outputs, "near" and "far", of three records each.
 * SplitSettingsPane must list both in its filters, show the picked ones in its preview, smooth the
 * near peak when asked and switch display mode. With no gather set it shows a status message.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SplitSettingsPaneTest {
	@TempDir
	File dir;

	/**
	 * Three records; record i holds the given samples times i + 1, at a spacing of 0.004.
	 */
	static DataSet traces(float... first) {
		DataSet set = new DataSet();
		for (int i = 0; i < 3; i++) {
			Record r = set.addRecord();
			float[] v = new float[first.length];
			for (int k = 0; k < v.length; k++)
				v[k] = first[k] * (i + 1);
			r.getSeries().setValues(v, v.length);
			r.getSeries().setSpacing(0.004f);
		}
		return set;
	}

	@Test
	void bothChannelsAreShownSmoothedOnRequest() throws Exception {
		DataSet source = traces(0, 1, 2);
		AppContext2.getInstance().setDataSet(source);
		GatherSet gathers = new GatherSet(new File(dir, "line").getPath(), 0, 0, 100, 0, 40, 10);
		gathers.writeOutput("near", traces(0, 10, 0, 10, 0), 4, -999, 3);
		gathers.writeOutput("far", traces(5, 5, 5, 5, 5), 4, -999, 3);
		SplitSettingsPane pane = new SplitSettingsPane();
		pane.setData(gathers);
		// The filter offers exactly the two outputs written above.
		assertEquals(2, pane.leftFilter.getItemCount());
		pane.leftFilter.setSelectedItem("near");
		pane.rightFilter.setSelectedItem("far");
		pane.updateViews();
		assertEquals("near", pane.preview.names[0]);
		assertEquals("far", pane.preview.names[1]);
		assertEquals(3, pane.preview.series[1].size());

		pane.smoothCheck.setSelected(true);
		pane.valueField.setText("40");
		pane.updateViews();
		float[] v = new float[5];
		pane.preview.series[0].getRecord(0).getSeries().copyTo(v);
		// Sample 1 of "near" is a 10 between zeros, so after smoothing it must fall strictly
		// between 0 and 10.
		assertTrue(v[1] < 10 && v[1] > 0, "smoothed peak " + v[1]);

		pane.sideBySideRadio.doClick();
		assertEquals(DisplayMode.SideBySide, pane.preview.displayMode);
	}

	@Test
	void noGatherSetShowsTheMessage() {
		SplitSettingsPane pane = new SplitSettingsPane();
		pane.setData(null);
		assertEquals("No gather set", pane.statusLabel.getText());
	}
}
