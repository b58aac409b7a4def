import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

// The value limits of the section charts: automatic, or a lower and an upper limit typed in;
// fires listeners() when the user changes them.
public class LimitPanel extends JPanel implements ActionListener {

	protected final JCheckBox fixed = new JCheckBox("Fixed");
	protected final JTextField lower = new JTextField(6);
	protected final JTextField upper = new JTextField(6);
	protected final ChangeNotifier notifier = new ChangeNotifier();

	public LimitPanel(String lowerLabel, String upperLabel) {
		add(fixed);
		add(new JLabel(lowerLabel));
		add(lower);
		add(new JLabel(upperLabel));
		add(upper);
		// Toggling the checkbox, or pressing Enter in either field, fires the same change. Typing
		// alone fires nothing until Enter is pressed.
		fixed.addActionListener(this);
		lower.addActionListener(this);
		upper.addActionListener(this);
	}

	public ChangeNotifier listeners() {
		return notifier;
	}

	/**
	 * This only sets the text, so it fires no change.
	 */
	public void setLimits(double low, double high) {
		lower.setText(Double.toString(low));
		upper.setText(Double.toString(high));
	}

	// 0: automatic limits, 1: the typed ones
	public int getLimitMode() {
		return fixed.isSelected() ? 1 : 0;
	}

	public double getLowerLimit() {
		return FieldParser.parseDouble(lower, 0, -1e9, 1e9);
	}

	public double getUpperLimit() {
		return FieldParser.parseDouble(upper, 0, -1e9, 1e9);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The panel is the event source. Listeners read the mode and limits back through the
		// getters.
		notifier.fireChange(this, null);
	}
}
