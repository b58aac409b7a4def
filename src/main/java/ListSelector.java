// A titled list of names (files, assets) that the user fills with Add… and thins with Remove;
// the selection model tells listeners of each change.
import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Listeners of selectionModel hear of each Add or Remove press, each finished selection change,
 * and each addItem call; setItems fires nothing of its own.
 */
public class ListSelector extends JPanel implements ActionListener, ListSelectionListener {
	protected final DefaultListModel<String> model = new DefaultListModel<String>();
	protected final JList<String> list = new JList<String>(model);
	protected final JButton addButton = new JButton("Add...");
	protected final JButton removeButton = new JButton("Remove");
	/**
	 * A ChangeNotifier rather than a Swing selection model; each change it fires passes this panel
	 * as source and null as argument.
	 */
	protected final ChangeNotifier selectionModel = new ChangeNotifier();

	public ListSelector(String title) {
		super(new BorderLayout());
		if (title != null)
			setBorder(javax.swing.BorderFactory.createTitledBorder(title));
		list.addListSelectionListener(this);
		add(new JScrollPane(list), BorderLayout.CENTER);
		BoxPanel buttons = new BoxPanel(Orientation.Horizontal, 3, null);
		buttons.addComponent(addButton, 3);
		buttons.addComponent(removeButton, 3);
		addButton.addActionListener(this);
		removeButton.addActionListener(this);
		add(buttons, BorderLayout.SOUTH);
	}

	public ChangeNotifier getSelectionModel() {
		return selectionModel;
	}

	public List<String> getItems() {
		// Copies the model's names into a fresh list, so changing the result leaves the panel's
		// list unchanged.
		return new ArrayList<String>(java.util.Collections.list(model.elements()));
	}

	// replaces the names; `selectAll` selects them all
	public void setItems(List<String> items, boolean selectAll) {
		model.clear();
		if (items != null)
			for (String item : items)
				model.addElement(item);
		if (selectAll && model.size() > 0)
			list.setSelectionInterval(0, model.size() - 1);
		// no change event here: listeners (SelectionPanel) call setItems from their own handler
	}

	public void addItem(String item) {
		model.addElement(item);
		selectionModel.fireChange(this, null);
	}

	public JList<String> getList() {
		return list;
	}

	public List<String> getSelectedItems() {
		return list.getSelectedValuesList();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			if (e.getSource() == addButton) {
				JFileChooser chooser = new JFileChooser();
				chooser.setMultiSelectionEnabled(true);
				chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
				// Each chosen file or folder path is appended, with no check for names already
				// listed; cancelling adds nothing.
				if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
					for (File f : chooser.getSelectedFiles())
						model.addElement(f.getPath());
			}
			// removeElement drops the first entry equal to each selected name, so with duplicate
			// names a copy other than the selected one may go.
			if (e.getSource() == removeButton)
				for (String item : list.getSelectedValuesList())
					model.removeElement(item);
			// Fires once after either button, even when the dialog was cancelled or nothing was
			// selected.
			selectionModel.fireChange(this, null);
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}

	@Override
	public void valueChanged(ListSelectionEvent e) {
		// Skips the events of a selection still being dragged, so one gesture gives one change
		// instead of one per step.
		if (!e.getValueIsAdjusting())
			selectionModel.fireChange(this, null);
	}
}
