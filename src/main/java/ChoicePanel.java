// A panel of two options (checkboxes, preset by the caller) with Accept and Cancel,
// which report to its ChoiceHandler.
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;

public class ChoicePanel extends BoxPanel implements ActionListener {
	protected final ChoiceHandler handler;
	protected final JCheckBox firstBox = new JCheckBox("First option");
	protected final JCheckBox secondBox = new JCheckBox("Second option");
	protected JButton acceptButton;
	protected JButton cancelButton;

	/**
	 * The two flags only preset the boxes. The handler is stored for the buttons and must be
	 * non-null, because actionPerformed calls it without a check.
	 */
	public ChoicePanel(boolean firstOption, ChoiceHandler handler, boolean secondOption) {
		super(Orientation.Vertical, 3, null);
		this.handler = handler;
		firstBox.setSelected(firstOption);
		secondBox.setSelected(secondOption);
		addComponent(firstBox, 3);
		addComponent(secondBox, 10);
		// The buttons sit in a horizontal sub-panel below the boxes, and this panel listens to
		// both of them.
		BoxPanel buttons = addPanel(Orientation.Horizontal, 3, null, 0);
		acceptButton = buttons.addButton("Accept", this, 3);
		cancelButton = buttons.addButton("Cancel", this, 3);
	}

	public boolean isFirstSelected() {
		return firstBox.isSelected();
	}

	public boolean isSecondSelected() {
		return secondBox.isSelected();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Only the event source is compared, so any other action sent here does nothing. The
		// handler reads the user's choices back through isFirstSelected and isSecondSelected.
		if (e.getSource() == acceptButton)
			handler.onAccept(this);
		if (e.getSource() == cancelButton)
			handler.onCancel(this);
	}
}
