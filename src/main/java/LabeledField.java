/*
 * Holds a field's label, its starting value and the JTextField that edits it, tied to a
 * ComboOwner. A null or empty value is stored as "", so right after construction value is never
 * null.
 */
import javax.swing.JTextField;

public class LabeledField
{
	public String label;
	public String value;
	public JTextField textField;

	final ComboOwner owner;

	public LabeledField( ComboOwner owner, String label, JTextField textInput, String value)
	{
		this.owner = owner;

		this.label = label;
		this.value = value;

		if ( this.value == null || this.value.isEmpty() ) this.value = "";

		this.textField = textInput;

	} // constructor

} // class
