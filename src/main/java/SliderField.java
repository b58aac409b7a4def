import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

// A labelled slider over a range of real values with a text field showing the value.
// The owner (a Configurable) is told through onChange(this) when the user sets a value:
// on releasing the slider (or while dragging, when live), or on Enter in the field.
public class SliderField extends JPanel implements ChangeListener, ActionListener {

	/**
	 * Value resolution is (max - min) / 1000: a range of 1..10 moves in steps of 0.009.
	 */
	protected static final int STEPS = 1000;

	protected final Configurable owner;

	protected final double min, max;

	protected double value;

	protected boolean live;

	protected final JSlider slider = new JSlider(0, STEPS);

	protected final JTextField valueField;

	// tip: the tooltip text (or null); columns: the value field's width (0 = 6 columns)
	public SliderField(Configurable owner, Object tip, String label, int columns, double value, double min,
			double max) {
		super(new BorderLayout(4, 0));
		this.owner = owner;
		this.min = min;
		this.max = max;
		valueField = new JTextField(columns > 0 ? columns : 6);
		valueField.setMaximumSize(new Dimension(120, valueField.getPreferredSize().height));
		add(new JLabel(label), BorderLayout.WEST);
		add(slider, BorderLayout.CENTER);
		add(valueField, BorderLayout.EAST);
		if (tip != null) {
			setToolTipText(tip.toString());
			slider.setToolTipText(tip.toString());
		}
		setValue(value); // which adds the slider's change listener
		valueField.addActionListener(this);
	}

	public double getValue() {
		return value;
	}

	// sets the value (clamped to the range) without telling the owner
	public void setValue(double v) {
		value = Math.max(min, Math.min(max, v));
		valueField.setText(NameUtil.format(value, max - min));
		// Detached so a programmatic set does not notify the owner; removing first keeps a single
		// registration.
		slider.removeChangeListener(this);
		// An empty or inverted range puts the slider at 0.
		slider.setValue(max > min ? (int) Math.round((value - min) / (max - min) * STEPS) : 0);
		slider.addChangeListener(this);
	}

	// true: the owner hears of every move while dragging, not only on release
	public void setLive(boolean live) {
		this.live = live;
	}

	public void setEditable(boolean editable) {
		valueField.setEditable(editable);
	}

	public void setValueVisible(boolean visible) {
		valueField.setVisible(visible);
	}

	public void setActive(boolean active) {
		slider.setEnabled(active);
		valueField.setEnabled(active);
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		// Slider position 500 over 1..10 gives 5.5; the value is quantised to the step.
		value = min + (max - min) * slider.getValue() / STEPS;
		valueField.setText(NameUtil.format(value, max - min));
		// While dragging, only a live slider notifies; the release always does.
		if (live || !slider.getValueIsAdjusting())
			owner.onChange(this);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			setValue(Double.parseDouble(valueField.getText().trim()));
		} catch (NumberFormatException ex) {
			// Unparsable text restores the shown value; the owner is still told after Enter.
			setValue(value);
		}
		owner.onChange(this);
	}
}
