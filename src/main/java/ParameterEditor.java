import javax.swing.JComboBox;
import javax.swing.JTextField;

public class ParameterEditor {
	public ColumnHeader setting;
	public JTextField valueField;
	public JComboBox<String> unitCombo;
	
	final ParameterDialog dialog;
	
	public ParameterEditor(ParameterDialog dialog) {
		this.dialog = dialog;
		valueField = new JTextField("");
		unitCombo = new JComboBox<String>();
		unitCombo.addItem(DataType.Short.Description);
		unitCombo.addItem(DataType.Int.Description);
		unitCombo.addItem(DataType.Float.Description);
	}
	
	public void showSettings(ColumnHeader setting) {
		this.setting = setting;
		valueField.setText(Integer.toString(1 + setting.index));
		unitCombo.setSelectedIndex(setting.type.ordinal());
	}
	
	public void saveSettings() {
		setting.index = FieldParser.parseInt(valueField, 1, 1, 237) - 1;
		setting.type = DataType.values()[unitCombo.getSelectedIndex()];	
	}
}
