// The Screens menu: one item per analysis screen that nothing else in the window opens; each
// creates the real class on the program's current data (AppContext2) in a desktop frame.
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class ScreenMenu implements ActionListener {
	protected JMenu menu = new JMenu("Screens");
	protected JMenuItem statsItem, javaSeisItem, runItem, chartItem, repositoryItem, cardsItem, compareItem, resultsItem, queryItem, krigingItem, profileItem, interpolationItem, analysisItem;

	public ScreenMenu(JMenuBar bar) {
		try {
			bar.add(menu);
			statsItem = addItem("Analysis statistics");
			javaSeisItem = addItem("JavaSeis viewer");
			runItem = addItem("Scan runs");
			chartItem = addItem("Trace chart");
			repositoryItem = addItem("Repository");
			cardsItem = addItem("Analysis cards");
			compareItem = addItem("Gather comparison...");
			resultsItem = addItem("Project results");
			queryItem = addItem("Table query...");
			krigingItem = addItem("Kriging test");
			profileItem = addItem("Delay-time model profile");
			interpolationItem = addItem("Interpolation");
			analysisItem = addItem("Analysis tabs");
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	protected JMenuItem addItem(String text) {
		JMenuItem menuItem = new JMenuItem(text);
		menu.add(menuItem);
		menuItem.addActionListener(this);
		return menuItem;
	}

	/**
	 * The widget is opened by class name and then found again by title. Both lookups use the same
	 * title, so they must agree. A frame that is not found comes back as null, and fit ignores it.
	 */
	protected void open(String className, String title) throws Exception {
		AppContext.getInstance().getActionRouter().openWidget(className, title, title, true);
		fit(AppContext.getInstance().getDesktop().findFrame(title));
	}

	protected static void show(String title, java.awt.Component panel) {
		fit(AppContext.getInstance().getDesktop().addFrame(title, panel));
	}

	// a screen whose parts have no size of their own gets a workable one
	protected static void fit(javax.swing.JInternalFrame frame) {
		// The width and height are checked against 600 and 400, but the height grows to 450. So
		// 500x300 becomes 600x450, 800x390 becomes 800x450, and 800x420 is left as it is.
		if (frame != null && (frame.getWidth() < 600 || frame.getHeight() < 400))
			frame.setSize(Math.max(600, frame.getWidth()), Math.max(450, frame.getHeight()));
	}

	// a scan over the project's data sets; the selected iteration becomes the current data set
	static RunPanel runPanel() {
		final RunPanel panel = new RunPanel(true, false);
		panel.getChangeHandler().addListener(new ChangeListener2() {
			public void onChange(Object source, Object arg) {
				// Every change of the scan's selection replaces the program's current data set.
				AppContext2.getInstance().setDataSet(panel.getCurrentItem());
			}
		});
		return panel;
	}

	// the chart of the current data set; its title tells the range the user set
	static ResultsChartDialog chart() {
		// A one-element array lets the callback reach the dialog, which is only created after the
		// callback.
		final ResultsChartDialog[] chart = new ResultsChartDialog[1];
		Callback2 owner = new Callback2() {
			public void accept(Object value) {
				ChartRange r = chart[0].getChartData();
				chart[0].setChartTitle(r.isFixedRange() ? "Fixed range " + r.getMin() + " .. " + r.getMax() : "Data range");
			}
		};
		chart[0] = new ResultsChartDialog(owner);
		chart[0].putClientProperty("owner", owner); // the panel holds its owner weakly
		chart[0].setChartTitle("Data range");
		return chart[0];
	}

	// the repository's entries; the chosen one is shown in the frame's title
	static RepositoryPanel repository() {
		// The array lets the listener reach the panel it is passed into.
		final RepositoryPanel[] panel = new RepositoryPanel[1];
		panel[0] = new RepositoryPanel(new ChangeListener2() {
			public void onChange(Object source, Object arg) {
				javax.swing.JInternalFrame f = (javax.swing.JInternalFrame) javax.swing.SwingUtilities
						.getAncestorOfClass(javax.swing.JInternalFrame.class, panel[0]);
				// No title is set until the panel sits inside an internal frame.
				if (f != null)
					f.setTitle("Repository: " + panel[0].getSelectedName());
			}
		});
		return panel[0];
	}

	// the interpolation of a table's values; Run (a change) writes the surface altitude ("altitude") and
	// the interpolated value into the current data set's traces (at their sx, sy) and tells the views
	static InterpolationPanel interpolation() {
		final InterpolationPanel panel = new InterpolationPanel();
		panel.getController().addListener(new ChangeListener2() {
			public void onChange(Object source, Object arg) {
				DataSet set = AppContext2.getInstance().getDataSet();
				// Without a current data set, Run changes nothing and no refresh is sent.
				if (set == null)
					return;
				panel.updateSeries(set, "altitude");
				AppContext2.getInstance().refresh(set, true, true);
			}
		});
		return panel;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		try {
			Object source = event.getSource();
			// Each item is tested on its own. An event has one source, so at most one branch runs.
			if (source == statsItem)
				open("AnalysisSplitPane", "Analysis statistics");
			if (source == javaSeisItem)
				open("JavaSeisViewerWidget", "JavaSeis viewer");
			if (source == runItem)
				show("Scan runs", runPanel());
			if (source == chartItem)
				show("Trace chart", chart());
			if (source == repositoryItem)
				show("Repository", repository());
			if (source == compareItem) {
				javax.swing.JFileChooser chooser = new javax.swing.JFileChooser(AppContext2.getInstance().getDataFolder());
				chooser.setDialogTitle("Gather set (.idx)");
				// Cancelling the chooser ends the action without opening a screen.
				if (chooser.showOpenDialog(AppContext.getInstance().getMainFrame()) != javax.swing.JFileChooser.APPROVE_OPTION)
					return;
				GatherSet gathers;
				try {
					// The gather set is named by its path without the .idx suffix, so "dir/a.idx"
					// becomes "dir/a".
					gathers = new GatherSet(chooser.getSelectedFile().getPath().replaceFirst("\\.idx$", ""));
				} catch (Exception ex) { // not a gather set: the user hears why
					javax.swing.JOptionPane.showMessageDialog(AppContext.getInstance().getMainFrame(), ex.getMessage(), "Gather comparison",
							javax.swing.JOptionPane.ERROR_MESSAGE);
					return;
				}
				SplitSettingsPane pane = new SplitSettingsPane();
				pane.setData(gathers);
				show("Gather comparison", pane);
			}
			if (source == profileItem)
				open("DelayTimeModelProfileWidget", "Delay-time model profile");
			if (source == krigingItem)
				open("KrigingTestWidget", "Kriging test");
			if (source == analysisItem)
				open("AnalysisTabs", "Analysis tabs");
			if (source == interpolationItem)
				show("Interpolation", interpolation());
			if (source == resultsItem)
				open("ResultTabsPanel", "Project results");
			if (source == queryItem) {
				Database db = AppContext2.getInstance().getDatabase();
				Object table = javax.swing.JOptionPane.showInputDialog(AppContext.getInstance().getMainFrame(), "Table:", "Table query",
						javax.swing.JOptionPane.QUESTION_MESSAGE, null, db.listTables().toArray(), null);
				// A cancelled table choice returns null, and no screen opens.
				if (table == null)
					return;
				show("Table " + table, new MainTabPane(db, table.toString(), Parameters.Geometry));
			}
			if (source == cardsItem) {
				// The cards hold new instances of each panel, separate from any opened through
				// their own menu items.
				TabbedCardPanel cards = new TabbedCardPanel();
				cards.addTab(IconType.Sequence, runPanel(), "Scan runs");
				cards.addTab(IconType.Diagram, chart(), "Trace chart");
				cards.addTab(IconType.Stack, repository(), "Repository");
				show("Analysis cards", cards);
			}
		} catch (Exception ex) {
			// Failures here are only logged. The user is told of a failure only when a gather set
			// cannot be opened.
			ErrorLogger.log(ex);
		}
	}
}
