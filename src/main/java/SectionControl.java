import java.awt.Color;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

// One section chart of AnalysisTabs: the spinner picks which of the project's data sets it shows
// (the stack-options file gives the first one, key "section<n>"), the map shows its line (key
// "path<n>": a table x, y of the data folder). Changes go to the owner through events.
public class SectionControl implements ChangeListener, ChangeListener2 {

	// the section's line on the map
	public static class SectionLayer extends MapLayer {
		public int width = 1;
		public boolean dashed;
		public String path;
	}

	protected final AnalysisTabs owner;

	public DataSet data;
	public Document3 chart;
	public JLabel label;
	public JComboBox<String> typeCombo = new JComboBox<>();
	public JSpinner spinner;
	public SpinnerNumberModel spinnerModel = new SpinnerNumberModel(0, 0, 0, 1);
	public SectionLayer layer = new SectionLayer();

	public ChangeNotifier events = new ChangeNotifier();
	public ChangeNotifier sourceEvents = new ChangeNotifier();
	public ChangeNotifier rangeEvents = new ChangeNotifier();
	public ChangeNotifier scaleEvents = new ChangeNotifier();
	public ChangeNotifier modeEvents = new ChangeNotifier();

	public SectionControl(AnalysisTabs owner) {
		this.owner = owner;
		layer.color = Color.BLACK;
		layer.linesVisible = true;
		layer.markersVisible = false;
	}

	protected int number() {
		// The section number is the one-based position in the owner's infoPanels. It names the
		// settings keys, so "section2" and "path2" belong to the second panel.
		return owner.infoPanels.indexOf(this) + 1;
	}

	// back to the section the options file names
	public void reset() {
		String first = owner.settingsStore.get("section" + number());
		// With no key, section n defaults to data set n - 1. A value that is not a number makes
		// parseInt throw.
		int index = first == null ? number() - 1 : Integer.parseInt(first.trim());
		// The spinner maximum is updated first, so the check below uses the current number of data
		// sets.
		updateControls();
		// An index past the last data set leaves the spinner value unchanged.
		if (index <= (Integer) spinnerModel.getMaximum())
			spinnerModel.setValue(index);
	}

	// reads the data set the spinner names, and the section's line
	public void loadData() throws Exception {
		AppContext2 ctx = AppContext2.getInstance();
		int index = (Integer) spinnerModel.getValue();
		data = new DataSet();
		// An index with no data set behind it leaves data as a new, empty DataSet.
		if (index < ctx.getDataSets().size())
			ctx.loadDataSet(data, index, false);
		String line = owner.settingsStore.get("path" + number());
		layer.path = line == null ? null : FileUtil.combine(ctx.getDataFolder(), line.trim());
		// With no path key or no such file, the layer gets no table.
		layer.setTable(layer.path != null && FileUtil.isFile(layer.path) ? DataTable.read(layer.path) : null);
	}

	public void updateControls() {
		int count = AppContext2.getInstance().getDataSets().size();
		spinnerModel.setMaximum(Math.max(0, count - 1));
		if (spinner != null)
			spinner.setEnabled(owner.settingsStore.isLoaded());
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		if (chart != null) // the charts are built after the controls
			events.fireChange(this, null);
	}

	@Override
	public void onChange(Object source, Object arg) {
		events.fireChange(this, arg);
	}
}
