/*
 * Drives the controls of PickHistogramWidget. updateCounts sums the bins up to the chosen one into
 * the left count and the rest into the right. The widget bins a column, copies the hovered bar
 * into these labels and applies a split value and label.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.util.LinkedHashMap;

import org.junit.jupiter.api.Test;

// HistogramControlPanel in its PickHistogramWidget: counts left and right of a split bin.
class HistogramControlPanelTest {

	@Test
	void updateCountsSplitsAtTheBin() {
		HistogramControlPanel panel = new PickHistogramWidget().controls;
		RecordHeader data = new RecordHeader();
		data.values = new int[] { 1, 2, 3, 4 };
		panel.histogram.data = data;
		// Of ten samples, bins 0 and 1 hold 1+2=3 and bins 2 and 3 hold 3+4=7, so the percent is
		// 3/10; the bin label counts from one.
		panel.updateCounts(1);
		assertEquals("Bin: 2", panel.binLabel.getText());
		assertEquals("Left count: 3", panel.leftCountLabel.getText());
		assertEquals("Right count: 7", panel.rightCountLabel.getText());
		assertEquals(30.0, Double.parseDouble(panel.percentLabel.getText().substring(8)), 0.01);
		panel.updateCounts(99); // past the end: the last bin
		assertEquals("Right count: 0", panel.rightCountLabel.getText());
	}

	@Test
	void theWidgetCountsAColumnAndAppliesTheHoveredSplit() {
		PickHistogramWidget widget = new PickHistogramWidget();
		LinkedHashMap<String, double[]> columns = new LinkedHashMap<String, double[]>();
		columns.put("T", new double[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10 });
		widget.setColumns(columns);
		widget.controls.choiceBox.setSelectedItem("10");
		assertEquals(10, widget.getData().values.length);
		assertEquals(2, widget.getData().values[9]); // 9 and 10
		widget.controls.histogram.selectedIndex = 4;
		widget.onChange(widget.controls.histogram, null);
		assertEquals("Left count: 5", widget.controls.leftCountLabel.getText());
		widget.controls.labelField.setText("early");
		widget.controls.applyButton.doClick();
		// Bin 4 of ten over 0..10 spans 4 to 5, so the split is its upper edge, 5.
		assertEquals(5.0, widget.getSplitValue(), 1e-9);
		assertEquals("early", widget.getData().label);
	}
}
