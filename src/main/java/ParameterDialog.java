/*
 * Builds a modal dialog with a header row and one row per ColumnHeader, each made of a label, a
 * byte field and a type combo from its ParameterEditor. Either button sets accepted and disposes
 * the dialog, but only OK makes every editor save its row back. Callers read accepted once the
 * dialog has closed.
 */
import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

// A dialog editing the byte position and type of header fields (ColumnHeader), one
// ParameterEditor row each; OK writes the rows back.
public class ParameterDialog extends JDialog implements ActionListener {
	protected final ArrayList<ParameterEditor> editors = new ArrayList<ParameterEditor>();
	protected final JButton okButton = new JButton("OK");
	protected final JButton cancelButton = new JButton("Cancel");
	public boolean accepted;

	public ParameterDialog(List<ColumnHeader> settings) {
		super(AppContext.getInstance().getMainFrame(), "Header fields", true);
		GridBuilder3 grid = new GridBuilder3(5);
		grid.addRow(0, new JLabel("Field"), new JLabel("Byte"), new JLabel("Type"));
		for (int i = 0; i < settings.size(); i++) {
			ParameterEditor editor = new ParameterEditor(this);
			editor.showSettings(settings.get(i));
			editors.add(editor);
			// Data rows start at 1 because row 0 holds the column headings.
			grid.addRow(i + 1, new JLabel(settings.get(i).name), editor.valueField, editor.typeCombo);
		}
		JPanel buttons = new JPanel();
		buttons.add(okButton);
		buttons.add(cancelButton);
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		getContentPane().add(grid, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(getOwner());
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Cancel leaves accepted false and the headers unchanged.
		accepted = e.getSource() == okButton;
		if (accepted)
			for (ParameterEditor editor : editors)
				editor.saveSettings();
		dispose();
	}
}
