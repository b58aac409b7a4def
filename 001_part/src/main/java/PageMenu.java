// The Pages menu: one item per data page or settings panel that nothing else in the window
// opens; each creates the real class with its owner on the program's current data (AppContext2).
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class PageMenu implements ActionListener {
	protected JMenu menu = new JMenu("Pages");
	protected JMenuItem importItem;
	protected JMenuItem histogramItem;

	public PageMenu(JMenuBar bar) {
		try {
			bar.add(menu);
			importItem = addItem("Trace header import...");
			histogramItem = addItem("Pick histogram...");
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

	protected void open(String className, String title) throws Exception {
		AppContext.getInstance().getActionRouter().openWidget(className, title, title, false);
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		try {
			Object source = event.getSource();
			if (source == importItem)
				open("TraceImportWidget", "Trace header import");
			if (source == histogramItem)
				open("PickHistogramWidget", "Pick histogram");
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
}
