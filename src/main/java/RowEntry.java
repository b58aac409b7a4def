import javax.swing.JCheckBox;
import javax.swing.JTextField;

// A DetailPanel table row: the four field editors of SettingsPanel plus a scale factor and
// an enabled box, under a row title.
public class RowEntry extends SettingsPanel {
	public String title;
	public JTextField scaleField = new JTextField("1");
	public JCheckBox enabledBox = new JCheckBox();

	public RowEntry(DetailPanel owner, String title) {
		super(owner);
		this.title = title;
	}

	@Override
	public void load(ColumnHeader entry) {
		// The four base editors load first; the scale and enabled box then read the same entry.
		super.load(entry);
		scaleField.setText(Double.toString(entry.scale));
		enabledBox.setSelected(entry.enabled);
	}

	@Override
	public void save() {
		super.save();
		// Scale falls back to 1.0 and is bounded to -1e6..1e6, as the FieldParser arguments give.
		entry.scale = FieldParser.parseDouble(scaleField, 1.0, -1.0e6, 1.0e6);
		entry.enabled = enabledBox.isSelected();
	}
}
