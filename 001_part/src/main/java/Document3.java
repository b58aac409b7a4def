import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JPanel;

// A chart document: a data set shown by the parts of a ViewPanel: a title, the cells with the
// traces, the axis (mode 1 and up), a scroll bar, the summary line and the details table.
public class Document3 extends JPanel {

	// guard statics the code tests (plain statics, default values)
	public static int flag, guard;

	public int mode;

	protected final ViewPanel view;

	public Document3(int mode) {
		super(new BorderLayout());
		this.mode = mode;
		view = new ViewPanel(this);
		view.toolbar = new DisplayModel(false);
		view.chart = new RangeScrollBar(java.awt.Adjustable.HORIZONTAL, null);
		view.grid = new ViewTransform(false);
		JPanel cells = new JPanel(new GridLayout(1, 0));
		for (CellPanel cell : view.cells)
			cells.add(cell);
		JPanel center = new JPanel(new BorderLayout());
		center.add(view.label, BorderLayout.NORTH);
		center.add(cells, BorderLayout.CENTER);
		center.add(view.axis, BorderLayout.SOUTH);
		JPanel bottom = new JPanel(new BorderLayout());
		bottom.add(view.chart, BorderLayout.NORTH);
		bottom.add(view.summary, BorderLayout.CENTER);
		bottom.add(view.details, BorderLayout.SOUTH);
		add(view.legend, BorderLayout.NORTH);
		add(center, BorderLayout.CENTER);
		add(bottom, BorderLayout.SOUTH);
		setPreferredSize(new java.awt.Dimension(700, 500));
		view.setPanelsVisible(true);
	}

	public ViewPanel getView() {
		return view;
	}

	// shows [data]
	public void setDataSet(DataSet data) {
		view.update(data);
		view.refresh();
	}
}
