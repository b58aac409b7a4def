import java.util.ArrayList;
import javax.swing.JLabel;

// A panel of field rows (FieldEditor: column choice, name, type), one per output field.
public class ParentPanel extends GridBuilder3 {
	public static int state;
	public final ArrayList<FieldEditor> editors = new ArrayList<FieldEditor>();

	public ParentPanel(String title, ArrayList<String> columns, int count) {
		super(3, title);
		addRow(0, new JLabel("Column"), new JLabel("Name"), new JLabel("Type"));
		// Row 0 is the header, so editor i sits in row i+1. A count of 0 gives the header only.
		// Every editor gets the same columns list.
		for (int i = 0; i < count; i++) {
			FieldEditor editor = new FieldEditor(this);
			editor.editor.setItems(columns);
			editors.add(editor);
			addRow(i + 1, editor.editor, editor.nameField, editor.typeCombo);
		}
	}
}
