/*
 * Holds a component with its label and tooltip text; the constructor also increments
 * ControlCounters.hits when ControlFlags.branchFlag is nonzero.
 */
import javax.swing.JComponent;

public class LabeledComponent {

	public JComponent component;

	public String label;

	public String tooltip;

	// ------------------------------------------------------------------------

	public LabeledComponent(JComponent component, String label, String tooltip) {
		int flag = ControlFlags.branchFlag;
		this.component = component;
		this.label = label;
		this.tooltip = tooltip;
		if (flag != 0)
			ControlCounters.hits++;
	}
}
