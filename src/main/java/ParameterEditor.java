/*
 * Edits one ColumnHeader's index and data type. showSettings copies the header into a text field
 * and a combo box, and saveSettings writes the edited values back to that same header. Because of
 * this, showSettings must run before saveSettings.
 */
import javax.swing.JComboBox;
import javax.swing.JTextField;

public class ParameterEditor {
	public ColumnHeader setting;
	public JTextField valueField;
	public JComboBox<String> typeCombo;
	
	final ParameterDialog dialog;
	
	public ParameterEditor(ParameterDialog dialog) {
		this.dialog = dialog;
		valueField = new JTextField("");
		typeCombo = new JComboBox<String>();
		// The items are added in the order Short, Int, Float. The combo index is treated as the
		// DataType ordinal, so this order must match the enum's declaration order.
		typeCombo.addItem(DataType.Short.Description);
		typeCombo.addItem(DataType.Int.Description);
		typeCombo.addItem(DataType.Float.Description);
	}
	
	public void showSettings(ColumnHeader setting) {
		this.setting = setting;
		// The index is shown one-based: a stored index of 0 appears as "1".
		valueField.setText(Integer.toString(1 + setting.index));
		typeCombo.setSelectedIndex(setting.type.ordinal());
	}
	
	public void saveSettings() {
		// The field is parsed through FieldParser with the arguments 1, 1 and 237, and 1 is
		// subtracted so the stored index is zero-based again.
		setting.index = FieldParser.parseInt(valueField, 1, 1, 237) - 1;
		setting.type = DataType.values()[typeCombo.getSelectedIndex()];	
	}
}
