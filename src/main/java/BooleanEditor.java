// A table cell editor for a Boolean cell: a checkbox that commits as soon as it is clicked.
import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;

public class BooleanEditor extends DefaultCellEditor {
	public BooleanEditor(JCheckBox checkBox) {
		super(checkBox);
		// This commits on the click itself instead of waiting for focus to leave the cell.
		checkBox.addActionListener(e -> stopCellEditing());
	}
}
