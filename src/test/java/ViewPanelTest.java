/*
 * Gives a Document3 a three-record DataSet and checks that its ViewPanel shares that set with its
 * model, first cell and axis. It also checks the summary text, a detail row per record and black
 * traces when painted. A time window beyond the samples paints no black, and setPanelsVisible
 * shows or hides the parts for mode 0.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ViewPanelTest {

	/**
	 * Record i gets offset 100*i and a five-sample series 0, i+1, 0, -(i+1), 0. Values therefore
	 * span -3 to 3 over the three records, which the summary text expects.
	 */
	static DataSet data() {
		DataSet data = new DataSet();
		int c = data.getSchema().addColumn("primary", "offset", DataType.Double);
		for (int i = 0; i < 3; i++) {
			Record r = data.addRecord();
			r.getValues().set(c, 100.0 * i);
			r.getSeries().setValues(new float[] { 0, i + 1, 0, -(i + 1), 0 }, 5);
		}
		return data;
	}

	@Test
	void theDocumentsDataReachesEveryPart() {
		Document3 doc = new Document3(1);
		ViewPanel view = doc.getView();
		DataSet data = data();
		doc.setDataSet(data);
		assertSame(data, view.getModel());
		assertSame(data, view.cells.get(0).data);
		assertSame(data, view.axis.data);
		assertEquals("3 records of up to 5 samples, from -3.00 to 3.00", view.summary.getText());
		assertEquals(3, view.details.getRowCount());
		// Row 2 is the third record, whose offset 200.0 is shown as the text 200.
		assertEquals("200", view.details.model.getValueAt(2, 1));
		java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(90, 50, java.awt.image.BufferedImage.TYPE_INT_RGB);
		view.cells.get(0).setSize(90, 50);
		view.cells.get(0).paint(image.getGraphics());
		assertTrue(ViewTestUtil.count(image, java.awt.Color.black) > 20, "the traces");
	}

	@Test
	void aFixedWindowLimitsWhatTheCellsDraw() {
		Document3 doc = new Document3(1);
		doc.setDataSet(data()); // samples at 0..4 ms
		doc.setLimits(1, 10, 20);
		java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(90, 50, java.awt.image.BufferedImage.TYPE_INT_RGB);
		doc.getView().cells.get(0).setSize(90, 50);
		doc.getView().cells.get(0).paint(image.getGraphics());
		assertEquals(0, ViewTestUtil.count(image, java.awt.Color.black), "no sample in the window");
	}

	@Test
	void thePartsShowAndHide() {
		Document3 doc = new Document3(0);
		ViewPanel view = doc.getView();
		view.setPanelsVisible(true);
		assertTrue(view.cells.get(0).isVisible());
		assertFalse(view.cells.get(1).isVisible(), "one visible cell");
		assertFalse(view.axis.isVisible(), "no axis in mode 0");
		view.setPanelsVisible(false);
		assertFalse(view.label.isVisible());
		assertFalse(view.scrollBar.isVisible());
	}
}
