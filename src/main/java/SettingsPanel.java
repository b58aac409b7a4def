/*
 * Backs an editor for one ColumnHeader with two text fields and two combo boxes. load copies the
 * entry's values into the controls and keeps the entry. save writes the control values back into
 * that same entry, so load must run before save.
 */
import javax.swing.JComboBox;
import javax.swing.JTextField;

public class SettingsPanel 
{
	public ColumnHeader entry;

	public JTextField nameField;
	public JComboBox<String> typeCombo;
	public JComboBox<String> coordCombo;
	public JTextField valueField;
	final DetailPanel owner;
	//------------------------------------------------------
	public SettingsPanel(DetailPanel owner)
	{
		this.owner = owner;

		// create controls
		nameField = new JTextField("");
		typeCombo = new JComboBox<String>();
		coordCombo = new JComboBox<String>();

		// create controls
		valueField = new JTextField("");
		
		// add data types
		typeCombo.addItem(DataType.Short.Description);
		typeCombo.addItem(DataType.Int.Description);
		typeCombo.addItem(DataType.Float.Description);
		
		// add coordinate types
		coordCombo.addItem(OptionFlag.CoordScalar.Description);
		coordCombo.addItem(OptionFlag.FactorDivide.Description);
	}
	//------------------------------------------------------
	public void load(ColumnHeader entry)
	{
		// assign row
		this.entry = entry;

		// select other column index
		nameField.setText(Integer.toString(1 + entry.index));
   
		// select caption
		valueField.setText(Integer.toString(entry.width));

		// select index of data type
		typeCombo.setSelectedIndex(entry.type.ordinal());

		// select index of coordinate system
		if (entry.byteOrder == OptionFlag.CoordScalar)
		{	
			coordCombo.setSelectedIndex(0);
		}
		else
		{
			coordCombo.setSelectedIndex(1);
		}
	}
	//------------------------------------------------------ 
    public void save()
    {
        // store on text field value
        entry.index = FieldParser.parseInt(nameField, 1, 1, 237) - 1;
        entry.width = FieldParser.parseInt(valueField, 0, -10000000, 10000000);
        entry.type = DataType.values()[typeCombo.getSelectedIndex()];
        
        // Any selection other than position 0 saves FactorDivide, matching load, which shows every
        // byteOrder other than CoordScalar at position 1.
        if (coordCombo.getSelectedIndex() == 0)
	        entry.byteOrder = OptionFlag.CoordScalar;
        else
	        entry.byteOrder = OptionFlag.FactorDivide;
    }
}
