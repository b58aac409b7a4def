import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;

// The "Forms" menu: the jobs of the form kit (FormPanel, BaseControl), tables and engines on the program's current data
// (the grid transform form, the error-details table, the data set's page index, its export by DataGrid,
// and RMS normalizing of its traces).
public class FormsMenu implements ActionListener {

	/**
	 * The menu attaches itself to the bar passed to the constructor.
	 */
	protected JMenu menu = new JMenu("Forms");

	protected JMenuItem formItem, errorItem, pagesItem, exportItem, normalizeItem;

	public FormsMenu(JMenuBar menuBar) {
		menuBar.add(menu);
		formItem = createItem("Grid transform form...");
		errorItem = createItem("Last error details...");
		menu.addSeparator();
		pagesItem = createItem("Data set pages...");
		exportItem = createItem("Export data set...");
		normalizeItem = createItem("Normalize traces (RMS)");
	}

	protected JMenuItem createItem(String text) {
		JMenuItem item = new JMenuItem(text);
		menu.add(item);
		item.addActionListener(this);
		return item;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			Object source = e.getSource();
			// The form and error items need no data set, so they are handled before the data-set
			// check.
			if (source == formItem) {
				AppContext.getInstance().getActionRouter().openWidget("ViewportForm", "Grid transform", "Grid transform", true);
				return;
			}
			if (source == errorItem) {
				if (ErrorLogger.last == null) {
					message("No error has been logged");
					return;
				}
				errorDialog(ErrorLogger.last).setVisible(true);
				return;
			}
			DataSet data = AppContext2.getInstance().getDataSet();
			// Every item below needs a loaded data set with at least one record.
			if (data == null || data.size() < 1) {
				message("No data set is loaded");
				return;
			}
			if (source == pagesItem)
				pagesDialog(data, 10).setVisible(true);
			else if (source == exportItem) {
				JFileChooser chooser = new JFileChooser(AppContext2.getInstance().getCurrentPath());
				chooser.setDialogTitle("Export data set (.csv, .xml or .txt fixed width)");
				if (chooser.showSaveDialog(AppContext.getInstance().getMainFrame()) == JFileChooser.APPROVE_OPTION)
					message("Exported " + exportDataSet(data, chooser.getSelectedFile().getPath()) + " rows");
			} else if (source == normalizeItem)
				message("Normalized " + normalizeTraces(data) + " traces");
		} catch (Exception ex) {
			ErrorLogger.log(ex);
			// Any failure is logged and its message shown to the user.
			message(ex.getMessage());
		}
	}

	protected void message(String text) {
		JOptionPane.showMessageDialog(AppContext.getInstance().getMainFrame(), text);
	}

	// the error-details dialog: the error's stack frames in a table
	public static JDialog errorDialog(Throwable error) {
		// ExceptionTableModel takes an Exception, so any other Throwable is wrapped. The wrapper
		// gets the original stack, so the table lists the real frames.
		Exception ex = error instanceof Exception ? (Exception) error : new Exception(error);
		if (ex != error)
			ex.setStackTrace(error.getStackTrace());
		ExceptionTableModel model = new ExceptionTableModel(ex);
		JDialog dialog = new JDialog(AppContext.getInstance().getMainFrame(), "Error details");
		dialog.add(new JLabel(error.toString() + "  (" + model.timestamp + ")"), BorderLayout.NORTH);
		dialog.add(new JScrollPane(new JTable(model)), BorderLayout.CENTER);
		dialog.setSize(700, 400);
		return dialog;
	}

	// the data set's records in pages of [pageSize] (PageIndex), listed by their labels
	public static JDialog pagesDialog(DataSet data, int pageSize) throws Exception {
		PageIndex index = new PageIndex();
		index.setSource(data);
		index.buildPagedIndex(pageSize);
		// One list line per page entry of the index.
		String[] labels = new String[index.entries.size()];
		for (int i = 0; i < labels.length; i++)
			labels[i] = index.getTitle(i) + "  (" + index.entries.get(i).source.size() + " records)";
		JDialog dialog = new JDialog(AppContext.getInstance().getMainFrame(), index.title);
		dialog.add(new JScrollPane(new JList<String>(labels)), BorderLayout.CENTER);
		dialog.setSize(300, 300);
		return dialog;
	}

	// writes the data set's first table as CSV (.csv), XML (.xml) or fixed-width text; returns the row count
	public static int exportDataSet(DataSet data, String path) throws Exception {
		MemoryGrid grid = MemoryGrid.fromDataSet(data, data.getSchema().getGroup(0));
		String lower = path.toLowerCase();
		// Any other extension, or none, gives fixed-width text.
		if (lower.endsWith(".csv"))
			grid.saveCsv(path);
		else if (lower.endsWith(".xml"))
			grid.saveXml(path);
		else
			grid.saveFixedWidth(path);
		// The export counts as failed when no file exists at the path afterwards.
		if (!new File(path).isFile())
			throw new Exception("Could not write " + path);
		return grid.getRowCount();
	}

	// scales each record's trace to an RMS of 1 (SignalEnhancer); returns the number of traces
	public static int normalizeTraces(DataSet data) {
		SignalEnhancer enhancer = new SignalEnhancer();
		int count = 0;
		for (int i = 0; i < data.size(); i++) {
			DataSeries2 trace = data.getRecord(i).getSeries();
			// Empty traces are skipped and not counted.
			if (trace.getLength() < 1)
				continue;
			float[] values = new float[trace.getLength()];
			trace.copyTo(values);
			enhancer.normalize(values);
			// Writes the normalized copy back in place of the trace's values.
			trace.setValues(values, values.length);
			count++;
		}
		return count;
	}
}
