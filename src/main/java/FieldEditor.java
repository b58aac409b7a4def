/*
 * Holds the Swing widgets for editing one field: an editable item selector, a name text field, and
 * a type combo box that lists the Int, Short and Float descriptions with the first one
 * preselected.
 */
import javax.swing.JComboBox;
import javax.swing.JTextField;

public class FieldEditor
{
    
    final ParentPanel base;
    
    public ItemSelectorComboBox editor;
    
    public JTextField nameField;
    
    public JComboBox<String> typeCombo;
    
    /**
     * Constructor
     *
     * @param p parent panel
     */
    public FieldEditor(ParentPanel p)
    {
        int state = ParentPanel.state;
        
        base = p;
        
        editor = new ItemSelectorComboBox();
        
        nameField = new JTextField();
        
        typeCombo = new JComboBox<String>();
        
        {
            typeCombo.addItem(DataType.Int.Description);
            
            typeCombo.addItem(DataType.Short.Description);
            
            typeCombo.addItem(DataType.Float.Description);
            
            typeCombo.setSelectedIndex(0);
        }
        
        editor.setEditable(true);
        
        // A nonzero ParentPanel.state, read once at construction, makes each new editor increment
        // the shared AppContext2.counter.
        if (state != 0)
        {
            AppContext2.counter++;
        }
    }
}
