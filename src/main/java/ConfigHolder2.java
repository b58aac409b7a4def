import java.awt.BorderLayout;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

// A named processing chain (its GatherMapper) shown as a list of plugin names; in interactive
// mode the user adds registered plugins to it and removes them. load(path) reads a chain kept
// as one plugin name a line. skipFlag is the static guard flag EntryMenuItem tests (a plain static).
public class ConfigHolder2 extends JPanel {

	public static int skipFlag;

	protected final String name;
	protected final GatherMapper mapper = new GatherMapper();
	protected final DefaultListModel<String> names = new DefaultListModel<String>();
	protected final JComboBox<String> pluginBox = new JComboBox<String>();

	public ConfigHolder2(String name, Mode mode) {
		super(new BorderLayout());
		this.name = name;
		setBorder(javax.swing.BorderFactory.createTitledBorder(name));
		JList<String> list = new JList<String>(names);
		add(new JScrollPane(list), BorderLayout.CENTER);
		// In any other mode only the list is shown, so the chain changes only through add and
		// load.
		if (mode != Mode.Interactive)
			return;
		for (AbstractPlugin plugin : PluginRegistry.getPlugins())
			pluginBox.addItem(plugin.getName());
		JButton addButton = new JButton("Add");
		JButton removeButton = new JButton("Remove");
		addButton.addActionListener(e -> add((String) pluginBox.getSelectedItem()));
		removeButton.addActionListener(e -> {
			int i = list.getSelectedIndex();
			if (i >= 0) {
				// mapper and names are removed at the same index. They stay in step only because
				// add also appends to both together.
				mapper.remove(i);
				names.remove(i);
			}
		});
		JPanel buttons = new JPanel();
		buttons.add(pluginBox);
		buttons.add(addButton);
		buttons.add(removeButton);
		add(buttons, BorderLayout.SOUTH);
	}

	// appends the registered plugin of that name; false when there is none
	public boolean add(String pluginName) {
		// A null selection, from an empty combo box, finds no plugin and adds nothing.
		AbstractPlugin plugin = pluginName == null ? null : PluginRegistry.find(pluginName);
		if (plugin == null)
			return false;
		mapper.add(plugin);
		names.addElement(plugin.getName());
		return true;
	}

	public void load(String path) throws Exception {
		if (!new File(path).isFile())
			return;
		// A missing path loads nothing and raises no error. Blank lines are skipped, and names are
		// trimmed. A name with no registered plugin is skipped, because add returns false for it.
		for (String line : new ArrayList<String>(Files.readAllLines(new File(path).toPath())))
			if (!line.trim().isEmpty())
				add(line.trim());
	}

	public GatherMapper getMapper() {
		return mapper;
	}
}
