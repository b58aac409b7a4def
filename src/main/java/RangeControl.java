import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

// A value window (lower .. upper) the user may fix or leave to the data; the notifier tells
// its listeners each change as onChange(this, null).
public class RangeControl extends BoxPanel implements ActionListener {
	protected final ChangeNotifier notifier = new ChangeNotifier();
	protected final JCheckBox fixedBox = new JCheckBox("Fixed");
	protected final JTextField lowerField = new JTextField(6);
	protected final JTextField upperField = new JTextField(6);
	protected double lower, upper;

	public RangeControl(String lowerCaption, String upperCaption) {
		super(Orientation.Horizontal, 3, null);
		addComponent(fixedBox, 5);
		addComponent(new JLabel(lowerCaption), 3);
		addComponent(lowerField, 5);
		addComponent(new JLabel(upperCaption), 3);
		addComponent(upperField, 0);
		// Toggling Fixed also re-reads both fields and notifies.
		fixedBox.addActionListener(this);
		lowerField.addActionListener(this);
		upperField.addActionListener(this);
	}

	public ChangeNotifier getNotifier() {
		return notifier;
	}

	/**
	 * Sets the window without notifying, since JTextField.setText fires no ActionEvent.
	 */
	public void setRange(double lower, double upper) {
		this.lower = lower;
		this.upper = upper;
		lowerField.setText(Double.toString(lower));
		upperField.setText(Double.toString(upper));
	}

	// true: the window is fixed by the user
	public boolean isFixed() {
		return fixedBox.isSelected();
	}

	public double getLower() {
		return lower;
	}

	public double getUpper() {
		return upper;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// lower must be parsed first, because it is passed as the lowest allowed value for upper.
		// The current values are passed as the defaults.
		lower = FieldParser.parseDouble(lowerField, lower, -1e20, 1e20);
		upper = FieldParser.parseDouble(upperField, upper, lower, 1e20);
		notifier.fireChange(this, null);
	}
}
