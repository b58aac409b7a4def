/*
 * Groups the widgets and views that display one document's DataSet: four CellPanels, with the
 * second and fourth drawn with a red line on a light background, plus an axis, a legend, a
 * centered label and summary, details and overlay views. update passes a DataSet to every cell,
 * the axis, the summary and the details. refresh repaints and invalidates the cells and the axis.
 * setPanelsVisible shows or hides the widgets. Each loop reads Document3.flag first and stops
 * after one pass when it is nonzero. canvas, scrollBar and grid are not set by the constructor and
 * must be assigned from outside.
 */
import java.awt.Color;
import java.util.ArrayList;

import javax.swing.JLabel;

public class ViewPanel {
	 public DisplayModel canvas;

	 public LegendPanel legend;

	 public RangeScrollBar scrollBar;

	 public ViewTransform grid;

	 public AxisPanel axis;

	 public ArrayList<CellPanel> cells;

	 public int visibleCount;

	 public JLabel label;

	 public RectangleSelectTool background;

	 public int selectedRow;

	 public int selectedColumn;

	 public int hoverIndex;

	 public SummaryView summary;

	 public DetailsView details;

	 public OverlayView overlay;

	 public CellState tooltip;

	 protected DataSet model;
	final Document3 owner;
	private static final String labelText;

	// label text is stored XOR-encoded
	static {
		// Decoded once at class load with this class's own XOR key cycle.
		labelText = decode("\u007fCY+fIU\032+r\015RR!4NSH6qCR\032 uYG\0327qY");
	}

	private static String decode(String s) {
		char[] ac = s.toCharArray();
		for (int j = 0; j < ac.length; j++) {
			int key;
			switch (j % 5) {
			case 0:
				key = 45;
				break;
			case 1:
				key = 38;
				break;
			case 2:
				key = 58;
				break;
			case 3:
				key = 68;
				break;
			default:
				key = 20;
				break;
			}
			ac[j] = (char) (ac[j] ^ key);
		}
		return (new String(ac)).intern();
	}

	public ViewPanel(Document3 doc) {
		int i = Document3.flag;
		owner = doc;
		legend = new LegendPanel();
		axis = new AxisPanel();
		cells = new ArrayList<>();
		visibleCount = 1;
		// Alignment 0 is SwingConstants.CENTER.
		label = new JLabel(labelText, 0);
		background = new RectangleSelectTool();
		selectedRow = 0;
		selectedColumn = 0;
		hoverIndex = 0;
		summary = new SummaryView();
		details = new DetailsView();
		overlay = new OverlayView();
		tooltip = new CellState();
		try {
			for (int j = 0; j < 4; j++) {
				CellPanel cell = new CellPanel();
				try {
					cells.add(cell);
					// Odd indices, cells 1 and 3, get the red line and light background.
					if (j % 2 == 1) {
						cell.lineColor = Color.RED;
						cell.backgroundColor = new Color(0xf0ffff);
					}
				} catch (Exception exception)

				{
					throw exception;
				}
				if (i != 0)
					break;
			}

		} catch (Exception exception2) {
			ErrorLogger.log(exception2);
		}
	}

	public void update(DataSet model) {
		int i = Document3.flag;
		try {
			this.model = model;
			for (int k = 0; k < cells.size(); k++) {
				cells.get(k).setDataSet(model);
				if (i != 0)
					break;
			}

			// The overlay and the tooltip state do not receive the DataSet here.
			axis.setDataSet(model);
			summary.setDataSet(model);
			details.setDataSet(model);
		} catch (Exception exception) {
			ErrorLogger.log(exception);
		}
	}

	public DataSet getModel() {
		return model;
	}

	public void refresh() {
		int i = Document3.flag;
		try {
			for (int k = 0; k < cells.size(); k++) {
				cells.get(k).repaint();
				cells.get(k).invalidate();
				if (i != 0)
					break;
			}

			axis.repaint();
			axis.invalidate();
		} catch (Exception exception) {
			ErrorLogger.log(exception);
		}
	}

	/**
	 * canvas and scrollBar must already be assigned; a null here throws, because nothing in this
	 * method catches it.
	 */
	public void setPanelsVisible(boolean flag) {
		int i = Document3.flag;
		canvas.setVisible(flag);
		label.setVisible(flag);
		// The axis appears only when the owner's mode is at least 1.
		axis.setVisible(flag && owner.mode >= 1);
		scrollBar.setVisible(flag);
		legend.setVisible(flag);
		for (CellPanel cell : cells) {
			for (int l = 0; l < cells.size(); l++) {
				// Cell l shows only when l < visibleCount; with the default of 1, only cell 0 is
				// shown.
				cells.get(l).setVisible(flag && l < visibleCount);
				if (i != 0)
					break;
			}
			if (i != 0)
				return;
		}

	}
}
