/*
 * Feeds SpectrogramPanel a 1000-sample trace sampled every 2 ms. The strongest bin of the middle
 * spectrum must lie within one bin width of the sine's 50 Hz. Painting and a mouse move must set
 * the panel's flags, and a 5-sample trace must not be analysed.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.awt.event.MouseEvent;

import org.junit.jupiter.api.Test;

// SpectrogramPanel: the windowed spectra of the first trace of its data set.
class SpectrogramPanelTest {

	static DataSet sine(double hz) {
		DataSet data = new DataSet();
		float[] v = new float[1000];
		for (int i = 0; i < v.length; i++)
			v[i] = (float) Math.sin(2 * Math.PI * hz * i * 0.002);
		Record r = data.addRecord();
		r.getSeries().setValues(v, v.length);
		r.getSeries().setSpacing(2f); // ms
		return data;
	}

	@Test
	void aSineShowsItsFrequency() {
		SpectrogramPanel panel = new SpectrogramPanel();
		panel.setSource(sine(50));
		SignalData data = panel.getData();
		assertTrue(data.isReady());
		float[] middle = data.getSpectrum()[500];
		// Index of the largest bin in the spectrum for window 500.
		int best = 0;
		for (int b = 1; b < middle.length; b++)
			if (middle[b] > middle[best])
				best = b;
		// A tolerance of one bin, since 50 Hz can fall between bin centres.
		assertEquals(50.0, best * data.getBinWidth(), data.getBinWidth());

		panel.setSize(500, 400);
		BufferedImage image = new BufferedImage(500, 400, BufferedImage.TYPE_INT_ARGB);
		panel.paintComponent(image.getGraphics());
		assertTrue(panel.paintReady);
		// The point (300, 300) lies inside the 500 x 400 panel painted above.
		panel.mouseMoved(new MouseEvent(panel, MouseEvent.MOUSE_MOVED, 0, 0, 300, 300, 0, false));
		assertTrue(panel.hasHover);
	}

	@Test
	void tooShortATraceIsNotAnalysed() {
		SpectrogramPanel panel = new SpectrogramPanel();
		DataSet data = new DataSet();
		data.addRecord().getSeries().setValues(new float[5], 5);
		panel.setSource(data);
		assertFalse(panel.getData().isReady());
	}
}
