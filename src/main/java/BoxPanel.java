/*
 * Builds Swing forms out of nested boxes. A BoxPanel lays its children along one axis with
 * BoxLayout. Each add method creates a component, attaches an optional listener, left-aligns it
 * and appends an optional strut, then returns the new component so callers can keep it or nest
 * further. Labelled fields and combo boxes go into a horizontal child row, so a vertical box reads
 * as a column of label-field lines.
 */
import java.awt.Component;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;

// The layout kit's box: a row or a column of components, with an optional titled
// border; each component may be followed by a gap.
public class BoxPanel extends JPanel {

	protected final Orientation orientation;

	protected String title;

	protected int margin;

	/**
	 * The title is set before setMargin because setMargin reads it to decide whether the padding
	 * gets a titled border around it.
	 */
	public BoxPanel(Orientation orientation, int margin, String title) {
		this.orientation = orientation;
		this.title = title;
		setLayout(new BoxLayout(this, orientation == Orientation.Vertical ? BoxLayout.Y_AXIS : BoxLayout.X_AXIS));
		setMargin(margin);
	}

	public static BoxPanel create(int margin, String title) {
		return new BoxPanel(Orientation.Vertical, margin, title);
	}

	public static BoxPanel createRow(int margin, String title) {
		return new BoxPanel(Orientation.Horizontal, margin, title);
	}

	public void setMargin(int margin) {
		this.margin = margin;
		// The padding is the inner border; with a title, e.g. margin 4 and "Axis", the titled line
		// sits outside the 4-pixel padding.
		Border border = BorderFactory.createEmptyBorder(margin, margin, margin, margin);
		if (title != null)
			border = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(title), border);
		setBorder(border);
	}

	// adds the component, then a gap of `gap` pixels after it
	public <T extends Component> T addComponent(T component, int gap) {
		// Left alignment keeps the children of a vertical BoxLayout flush on the left edge; AWT
		// components that are not JComponents keep their own alignment.
		if (component instanceof JComponent)
			((JComponent) component).setAlignmentX(Component.LEFT_ALIGNMENT);
		add(component);
		addGap(gap);
		return component;
	}

	public void addGap(int gap) {
		// A gap of zero or less adds nothing; the strut runs along this box's axis, so in a row it
		// is horizontal space.
		if (gap > 0)
			add(orientation == Orientation.Vertical ? Box.createVerticalStrut(gap) : Box.createHorizontalStrut(gap));
	}

	public BoxPanel addPanel(Orientation orientation, int margin, String title, int gap) {
		return addComponent(new BoxPanel(orientation, margin, title), gap);
	}

	public BoxPanel addPanel(int margin, String title, int gap) {
		return addPanel(Orientation.Vertical, margin, title, gap);
	}

	public GridBuilder3 addGrid(int margin, String title, int gap) {
		return addComponent(new GridBuilder3(margin, title), gap);
	}

	public GridBuilder3 addGrid(int margin, int gap) {
		return addGrid(margin, null, gap);
	}

	public JLabel addLabel(String text, int gap, int alignment) {
		JLabel label = new JLabel(text);
		label.setHorizontalAlignment(alignment);
		return addComponent(label, gap);
	}

	public JButton addButton(String text, ActionListener listener, int gap) {
		JButton button = new JButton(text);
		if (listener != null)
			button.addActionListener(listener);
		return addComponent(button, gap);
	}

	public JCheckBox addCheckBox(String text, int gap, ActionListener listener) {
		JCheckBox box = new JCheckBox(text);
		if (listener != null)
			box.addActionListener(listener);
		return addComponent(box, gap);
	}

	public JComboBox<String> addComboBox(String label, java.awt.event.ItemListener listener) {
		// The row has no margin and a 3-pixel gap after it, and a label, when given, is followed
		// by 5 pixels; the returned combo starts empty.
		BoxPanel row = addPanel(Orientation.Horizontal, 0, null, 3);
		if (label != null && !label.isEmpty())
			row.addLabel(label, 5, JLabel.LEFT);
		JComboBox<String> combo = new JComboBox<String>();
		if (listener != null)
			combo.addItemListener(listener);
		return row.addComponent(combo, 0);
	}

	// a labelled text field holding `text`
	public JTextField addTextField(String label, String text, ActionListener listener) {
		// Eight columns wide; the caller gets the field, not the row holding it.
		JTextField field = new JTextField(text, 8);
		if (listener != null)
			field.addActionListener(listener);
		addLabeled(new JLabel(label), 5, field, 3);
		return field;
	}

	// a text field of `columns` columns holding `text`
	public JTextField addTextField(String text, ActionListener listener, int columns) {
		// A column count below 1, e.g. 0, becomes 1.
		JTextField field = new JTextField(text, Math.max(columns, 1));
		if (listener != null)
			field.addActionListener(listener);
		return addComponent(field, 3);
	}

	// a row of a label and its field
	public <T extends Component> T addLabeled(JLabel label, int gap, T field, int after) {
		// after is the space left below or beside the whole row in this box, and gap is the space
		// between label and field.
		BoxPanel row = addPanel(Orientation.Horizontal, 0, null, after);
		row.addComponent(label, gap);
		return row.addComponent(field, 0);
	}
}
