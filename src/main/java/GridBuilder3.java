import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

// The layout kit's grid: components placed by row and column (GridBagLayout).
public class GridBuilder3 extends JPanel {

	protected int gap;

	public GridBuilder3(int gap, String title) {
		super(new GridBagLayout());
		this.gap = gap;
		// The empty border pads the content by gap on all sides; with a title, the titled border
		// sits outside that padding.
		Border border = BorderFactory.createEmptyBorder(gap, gap, gap, gap);
		if (title != null)
			border = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(title), border);
		setBorder(border);
	}

	public GridBuilder3(int gap) {
		this(gap, null);
	}

	// places the component at (row, column) spanning width x height cells, stretched by weight
	public <T extends Component> T addCell(T component, int row, int column, int width, int height, double weight) {
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = column;
		c.gridy = row;
		// Spans below 1 are raised to 1, so a zero or negative width or height still occupies one
		// cell.
		c.gridwidth = Math.max(1, width);
		c.gridheight = Math.max(1, height);
		c.weightx = weight;
		// Components stretch to the cell's width but keep their preferred height, aligned to the
		// left edge.
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(1, 2, 1, 2);
		add(component, c);
		return component;
	}

	// weights: the cell's share of spare width (second weight; the first is kept for callers' sake)
	public <T extends Component> T addCell(T component, int row, int column, double rowWeight, double weight) {
		return addCell(component, row, column, 1, 1, weight);
	}

	public <T extends Component> T addCell(T component, int row, int column) {
		return addCell(component, row, column, 1, 1, 0);
	}

	public JLabel addLabel(String text, int row, int column) {
		return addCell(new JLabel(text), row, column, 1, 1, 0);
	}

	// a label in one cell; ProgressPanel's two trailing numbers (3, 4) are no cell span
	public JLabel addLabel(String text, int row, int column, int gap, int inset) {
		return addCell(new JLabel(text), row, column, 1, 1, 0);
	}

	// the components of one row, in columns 0, 1, 2 ...; the last one takes the spare width
	public void addRow(int row, Component... components) {
		for (int i = 0; i < components.length; i++)
			addCell(components[i], row, i, 1, 1, i == components.length - 1 ? 1.0 : 0.0);
	}

	// three components of one row placed at the given columns; the last one takes the spare width
	public void addRow(int row, Component first, Component second, Component third, int firstColumn, int secondColumn,
			int thirdColumn) {
		addCell(first, row, firstColumn, 1, 1, 0);
		addCell(second, row, secondColumn, 1, 1, 0);
		addCell(third, row, thirdColumn, 1, 1, 1.0);
	}
}
