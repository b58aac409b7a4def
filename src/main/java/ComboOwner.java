import java.util.LinkedHashMap;
import java.util.Map;
import javax.swing.JCheckBox;

// Binds check boxes to boolean keys of a settings node (FieldDescriptor): attach() loads
// their states from the node, store() writes them back.
public class ComboOwner {
	protected FieldDescriptor node;
	protected final LinkedHashMap<String, JCheckBox> boxes = new LinkedHashMap<String, JCheckBox>();
	protected final LinkedHashMap<String, Boolean> defaults = new LinkedHashMap<String, Boolean>();

	public void bind(String key, JCheckBox box, boolean defaultValue) {
		boxes.put(key, box);
		defaults.put(key, defaultValue);
		// Before attach() there is no node, so the box shows the default. A stored text other than
		// "true" (any case) reads as false.
		box.setSelected(node == null ? defaultValue : Boolean.parseBoolean(node.getValue(key, Boolean.toString(defaultValue))));
	}

	public void attach(FieldDescriptor node) {
		this.node = node;
		for (Map.Entry<String, JCheckBox> e : boxes.entrySet())
			e.getValue().setSelected(Boolean.parseBoolean(node.getValue(e.getKey(), defaults.get(e.getKey()).toString())));
	}

	public FieldDescriptor getNode() {
		return node;
	}

	public void store() {
		// Without a node nothing is written, and the states stay only in the boxes.
		if (node == null)
			return;
		for (Map.Entry<String, JCheckBox> e : boxes.entrySet())
			node.put(e.getKey(), e.getValue().isSelected());
	}
}
