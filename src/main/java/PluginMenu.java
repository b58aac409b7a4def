import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

// The Plugins menu: one EntryMenuItem per registered plugin. Picking one opens the plugin's
// settings panel in a dialog with a Run button that runs the plugin on the current data set
// (AppContext2) and shows the result: its traces and its records' column values.
public class PluginMenu implements ActionListener {

	protected JMenu menu;

	public PluginMenu(JMenuBar bar) {
		menu = new JMenu("Plugins");
		bar.add(menu);
		for (AbstractPlugin plugin : PluginRegistry.getPlugins()) {
			EntryMenuItem item = new EntryMenuItem(plugin);
			item.addActionListener(this);
			menu.add(item);
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Every item that has this listener was added in the constructor as an EntryMenuItem,
		// which makes this cast hold.
		AbstractPlugin plugin = ((EntryMenuItem) e.getSource()).item;
		// For a modal plugin, setVisible blocks until the dialog closes.
		JDialog dialog = new JDialog(AppContext.getInstance().getMainFrame(), plugin.getName(), plugin.modal);
		dialog.setContentPane(new RunPanel(plugin));
		dialog.pack();
		dialog.setLocationRelativeTo(dialog.getOwner());
		dialog.setVisible(true);
	}

	// A plugin's settings panel, a Run button, the run's status and a plot of the result.
	public static class RunPanel extends JPanel implements ActionListener {

		protected final AbstractPlugin plugin;

		protected final JLabel status = new JLabel(" ");

		protected final TracePlot plot = new TracePlot();

		protected final JTable table = new JTable();

		public RunPanel(AbstractPlugin plugin) {
			super(new BorderLayout(4, 4));
			this.plugin = plugin;
			// A settings panel that fails to build does not stop the dialog from opening. Its
			// message goes to the status line, and Run stays usable.
			try {
				if (plugin.hasSettingsPanel())
					add(plugin.getSettingsPanel(), BorderLayout.NORTH);
			} catch (Exception e) {
				status.setText(e.getMessage());
			}
			JPanel center = new JPanel(new BorderLayout(4, 4));
			center.add(plot, BorderLayout.CENTER);
			JScrollPane scroll = new JScrollPane(table);
			scroll.setPreferredSize(new java.awt.Dimension(480, 120));
			center.add(scroll, BorderLayout.SOUTH);
			add(center, BorderLayout.CENTER);
			JButton run = new JButton("Run");
			run.addActionListener(this);
			JPanel south = new JPanel(new BorderLayout(4, 4));
			south.add(run, BorderLayout.WEST);
			south.add(status, BorderLayout.CENTER);
			add(south, BorderLayout.SOUTH);
		}

		// runs in the background; the status shows a source plugin's progress
		@Override
		public void actionPerformed(ActionEvent e) {
			status.setText("Running...");
			// Each click starts its own thread, so the Swing event thread stays free while the
			// plugin works.
			new Thread(() -> run()).start();
		}

		// saves the settings, runs the plugin and shows its output, which becomes the current data set.
		// A source plugin (one that opens) reads its batches; any other processes the current data set.
		public DataSet run() {
			AppContext2 app = AppContext2.getInstance();
			DataSet result = null;
			// Cleared before every run so that a failure from an earlier run does not carry over
			// into this one.
			plugin.valid = true;
			plugin.errorMessage = null;
			try {
				plugin.saveSettings();
				if (plugin.open()) {
					// the batches gathered in one data set (a source may empty its buffer when it is done)
					result = new DataSet();
					while (plugin.loadNext()) {
						DataSet batch = plugin.getCurrentData();
						RecordSchema from = batch.getSchema(), to = result.getSchema();
						// Columns are matched by position. Only columns past the result's current
						// count are added. Example: the result has 3 columns and a batch has 5, so
						// columns 3 and 4 are appended.
						for (int c = to.getColumnCount(); c < from.getColumnCount(); c++)
							to.addColumn(from.getGroup(c), from.getName(c), from.getType(c));
						result.records.addAll(batch.records);
						String progress = "Running... " + (int) plugin.getProgress() + "%";
						// progress is a fresh local for each batch, so the lambda shows that
						// batch's value. The label is updated on the event thread.
						SwingUtilities.invokeLater(() -> status.setText(progress));
					}
					app.addDataSet(result); // what a source read is a project data set (Tasks read those by number)
				} else {
					DataSet data = app.getDataSet();
					if (data == null) {
						status.setText("No data set: run a source plugin or open a data file first");
						return null;
					}
					plugin.process(data);
					result = plugin.getOutput(0);
				}
			} catch (Exception e) {
				ErrorLogger.log(e);
				plugin.valid = false;
				plugin.errorMessage = e.getMessage();
			}
			// A failed run leaves the current data set as it was.
			if (result != null && plugin.valid)
				app.setDataSet(result);
			// Called on every path that reaches here, including failure, so the status shows the
			// outcome. A null result also clears the plot and the table.
			show(result);
			return result;
		}

		protected void show(DataSet result) {
			String text;
			if (!plugin.valid)
				text = "Failed: " + plugin.errorMessage;
			else if (result == null)
				text = "Done, no output";
			else
				text = "Done: " + result.getRecordCount() + " records";
			SwingUtilities.invokeLater(() -> {
				status.setText(text);
				plot.setData(result);
				table.setModel(new RecordTableModel(result));
			});
		}
	}

	// The records' column values, one row per record (the first 1000).
	public static class RecordTableModel extends AbstractTableModel {

		protected final DataSet data;

		public RecordTableModel(DataSet data) {
			this.data = data;
		}

		@Override
		public int getRowCount() {
			// At most 1000 rows are shown, whatever the record count.
			return data == null ? 0 : Math.min(1000, data.getRecordCount());
		}

		@Override
		public int getColumnCount() {
			return data == null ? 0 : data.getSchema().getColumnCount();
		}

		@Override
		public String getColumnName(int column) {
			// The header reads "group/name", so columns with the same name in different groups
			// stay apart.
			return data.getSchema().getGroup(column) + "/" + data.getSchema().getName(column);
		}

		@Override
		public Object getValueAt(int row, int column) {
			return data.getRecord(row).getValues().getText(column);
		}
	}

	// Draws the records of a data set as traces side by side, each scaled to its largest sample.
	public static class TracePlot extends JComponent {

		protected DataSet data;

		public TracePlot() {
			setPreferredSize(new java.awt.Dimension(480, 240));
		}

		public void setData(DataSet data) {
			this.data = data;
			repaint();
		}

		@Override
		protected void paintComponent(Graphics g) {
			g.setColor(Color.white);
			g.fillRect(0, 0, getWidth(), getHeight());
			if (data == null || data.getRecordCount() == 0)
				return;
			g.setColor(Color.black);
			// At most 200 traces are drawn. Each gets an equal slot of the width.
			int n = Math.min(data.getRecordCount(), 200);
			double width = getWidth() / (double) n;
			for (int r = 0; r < n; r++) {
				DataSeries2 series = data.getRecord(r).getData();
				// A line needs two samples, so shorter traces are skipped.
				if (series == null || series.getLength() < 2)
					continue;
				float[] v = new float[series.getLength()];
				series.copyTo(v);
				float max = 0;
				for (float x : v)
					max = Math.max(max, Math.abs(x));
				double mid = (r + 0.5) * width;
				// Scaled so the largest absolute sample reaches half the slot. Example: width 480
				// and 4 traces give 120-pixel slots; a max of 2 gives a scale of 30. An all-zero
				// trace draws as a line down the slot's middle.
				double scale = max > 0 ? width / 2 / max : 0;
				for (int i = 1; i < v.length; i++)
					g.drawLine((int) (mid + v[i - 1] * scale), (i - 1) * getHeight() / v.length,
							(int) (mid + v[i] * scale), i * getHeight() / v.length);
			}
		}
	}
}
