import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import javax.swing.JPanel;

// The pick-histogram screen: counts the values of a chosen column in bins, shows them in
// its HistogramControlPanel and lets the user split the histogram at a bin (hovering in
// automatic mode) and apply that split under a label.
public class PickHistogramWidget extends JPanel implements ActionListener, ChangeListener2 {
	protected final HistogramControlPanel controls;
	protected LinkedHashMap<String, double[]> columns = new LinkedHashMap<String, double[]>();
	protected double min, max;
	/**
	 * -1 means no split has been applied.
	 */
	protected int split = -1;
	protected final ChangeNotifier notifier = new ChangeNotifier();

	public PickHistogramWidget() {
		super(new BorderLayout());
		controls = new HistogramControlPanel(this, new Color(250, 250, 235), this);
		controls.histogram.setPreferredSize(new java.awt.Dimension(600, 300));
		controls.histogram.updater.addListener(this);
		controls.pickState.getChangeHandler().addListener(this);
		// The bin counts are strings; rebuild() parses the selected one as an int.
		for (String bins : new String[] { "100", "50", "20", "10" })
			controls.choiceBox.addItem(bins);
		controls.choiceBox.addActionListener(this);
		add(controls, BorderLayout.CENTER);
		// Without a data set no columns are shown until setColumns is called.
		DataSet data = AppContext2.getInstance().getDataSet();
		if (data != null)
			setColumns(columnsOf(data));
	}

	// each numeric column of the data set's records, by name
	public static LinkedHashMap<String, double[]> columnsOf(DataSet data) {
		LinkedHashMap<String, double[]> columns = new LinkedHashMap<String, double[]>();
		RecordSchema schema = data.getSchema();
		for (int c = 0; c < schema.getColumnCount(); c++) {
			// Text columns are skipped. All other columns are read through getDouble.
			if (schema.getType(c) == DataType.Text)
				continue;
			double[] values = new double[data.size()];
			for (int r = 0; r < values.length; r++)
				values[r] = data.getRecord(r).getValues().getDouble(c);
			columns.put(schema.getName(c), values);
		}
		return columns;
	}

	// the columns that can be counted, by name
	public void setColumns(LinkedHashMap<String, double[]> columns) {
		// Stores the given map itself and rebuilds for the current pick.
		this.columns = columns;
		controls.pickState.setItems(new ArrayList<String>(columns.keySet()));
		rebuild();
	}

	// counts the chosen column's values into the chosen number of equal bins over [min, max]
	protected void rebuild() {
		try {
			// An unknown or null pick gives all-zero bins, and min and max keep their earlier
			// values.
			double[] values = columns.get(controls.pickState.getSelectedValue());
			RecordHeader data = new RecordHeader();
			data.values = new int[Integer.parseInt((String) controls.choiceBox.getSelectedItem())];
			data.label = controls.labelField.getText();
			if (values != null && values.length > 0) {
				min = Double.MAX_VALUE;
				max = -Double.MAX_VALUE;
				for (double v : values) {
					min = Math.min(min, v);
					max = Math.max(max, v);
				}
				int n = data.values.length;
				for (double v : values) {
					// With min 0, max 10 and 10 bins, v=2.5 falls in bin 2. v=10 gives 10, which
					// is clamped to 9. If all values are equal, everything lands in bin 0.
					int bin = max > min ? (int) ((v - min) / (max - min) * n) : 0;
					data.values[Math.min(bin, n - 1)]++;
				}
			}
			controls.histogram.data = data;
			// A rebuild drops any applied split.
			split = -1;
			controls.clearLabels();
			controls.histogram.repaint();
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	public RecordHeader getData() {
		return controls.histogram.data;
	}

	// the value at the upper edge of the applied split bin (NaN before Apply)
	public double getSplitValue() {
		if (split < 0 || controls.histogram.data == null)
			return Double.NaN;
		// With min 0, max 10, 10 bins and split 3, this is 0 + 10*4/10 = 4.0.
		return min + (max - min) * (split + 1) / controls.histogram.data.values.length;
	}

	public ChangeNotifier getNotifier() {
		return notifier;
	}

	@Override
	public void onChange(Object source, Object arg) {
		if (source == controls.pickState) {
			rebuild();
			return;
		}
		// automatic mode follows the mouse; manual mode keeps the applied split
		if (controls.radioTwo.isSelected() || split < 0)
			controls.updateCounts(controls.histogram.selectedIndex);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == controls.choiceBox) {
			rebuild();
		} else if (e.getSource() == controls.applyButton && controls.histogram.data != null) {
			// Stores the hovered bin as the split and publishes the current label with the change.
			split = controls.histogram.selectedIndex;
			controls.histogram.data.blockStart = split;
			controls.histogram.data.label = controls.labelField.getText();
			controls.histogram.data.active = true;
			controls.updateCounts(split);
			notifier.fireChange(this, controls.histogram.data.label);
		} else if (e.getSource() == controls.radioOne && split >= 0) {
			controls.updateCounts(split);
		}
	}
}
