// A labelled, editable choice of a value (a name, a mode, a file path) that remembers what it
// was given; with `browse` a "..." button picks a file or a folder (only a folder with `folders`). The
// listener hears each change as onChange(this, value).
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;

public class ChoiceField extends BoxPanel implements ActionListener {
	protected final JComboBox<String> combo = new JComboBox<String>();
	protected final JButton browseButton = new JButton("...");
	protected final boolean folders;
	protected final ChangeListener2 listener;
	protected boolean setting; // true while setValue runs: the listener hears only the user's changes

	public ChoiceField(boolean browse, int margin, String label, ChangeListener2 listener) {
		this(browse, false, margin, label, listener);
	}

	public ChoiceField(boolean browse, boolean folders, int margin, String label, ChangeListener2 listener) {
		super(Orientation.Horizontal, margin, null);
		this.folders = folders;
		this.listener = listener;
		if (label != null && !label.isEmpty())
			addComponent(new JLabel(label), 5);
		combo.setEditable(true);
		addComponent(combo, 3);
		if (browse)
			addComponent(browseButton, 0);
		combo.addActionListener(this);
		browseButton.addActionListener(this);
	}

	public String getValue() {
		Object v = combo.getEditor().getItem();
		return v == null ? "" : v.toString().trim();
	}

	// shows `value` and keeps it among the choices
	public void setValue(String value) {
		if (value == null)
			value = "";
		setting = true;
		try {
			if (((javax.swing.DefaultComboBoxModel<String>) combo.getModel()).getIndexOf(value) < 0)
				combo.addItem(value);
			combo.setSelectedItem(value);
		} finally {
			setting = false;
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			if (e.getSource() == browseButton) {
				JFileChooser chooser = new JFileChooser(getValue());
				chooser.setFileSelectionMode(folders ? JFileChooser.DIRECTORIES_ONLY : JFileChooser.FILES_AND_DIRECTORIES);
				if (chooser.showDialog(this, "Choose") != JFileChooser.APPROVE_OPTION)
					return;
				setValue(chooser.getSelectedFile().getPath());
				if (listener != null)
					listener.onChange(this, getValue());
				return;
			}
			if (listener != null && !setting)
				listener.onChange(this, getValue());
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
}
