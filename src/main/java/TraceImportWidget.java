import java.awt.BorderLayout;
import javax.swing.JPanel;

// The trace-header import screen: a PagePanel stepping through the DataModel pages
// (trace files, header fields, options, period, data file, processing). Run on the data-file
// page adds the selected files' trace headers to the data file and makes them the current data
// set; the processing page runs them through a processing chain.
public class TraceImportWidget extends JPanel implements ChangeListener2 {
	protected final DataModel model = new DataModel();
	protected final PagePanel pages = new PagePanel();
	protected final DataFilePanel filePanel;
	protected int lastCount = -1;

	public TraceImportWidget() {
		super(new BorderLayout());
		filePanel = new DataFilePanel(model);
		pages.addPage("Trace files", new SelectionPanel(model));
		pages.addPage("Header fields", new DetailPanel(DataModel.KEY, model));
		pages.addPage("Options", new OptionsPanel(model));
		pages.addPage("Period", new PeriodSelectorPanel(model.period));
		pages.addPage("Data file", filePanel);
		pages.addPage("Processing", new ResultSplitPane(model));
		pages.addPage("Report", new ReportPanel(model));
		// Pages report through this notifier; onChange acts only on the data-file page's run
		// event.
		pages.getNotifier().addListener(this);
		add(pages, BorderLayout.CENTER);
	}

	public DataModel getModel() {
		return model;
	}

	// the number of trace headers the last Run wrote (-1 before any)
	public int getLastCount() {
		return lastCount;
	}

	public PagePanel getPages() {
		return pages;
	}

	// DataFilePanel's Run
	@Override
	public void onChange(Object source, Object arg) {
		if (source != filePanel || !"run".equals(arg))
			return;
		try {
			// lastCount is set last, so it changes only when run, the data set switch and the
			// refresh all succeed.
			int rows = model.run();
			// The new data set is installed before the panel refreshes.
			AppContext2.getInstance().setDataSet(model.toDataSet());
			filePanel.refresh();
			lastCount = rows;
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}
}
