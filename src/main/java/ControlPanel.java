/*
 * Builds and groups five Swing controls for a RecordEditorDialog: a button, a text field and three
 * ItemSelectorComboBox instances. The button and the first combo box get captions from the
 * MESSAGES table, which is filled once when the class loads. setControlsVisible shows or hides all
 * five together.
 */
import javax.swing.JButton;
import javax.swing.JTextField;

public class ControlPanel {
	public JButton button;
	public ItemSelectorComboBox titleLabel;
	public ItemSelectorComboBox unitLabel;
	public JTextField textField;
	public ItemSelectorComboBox typeCombo;
	
	final RecordEditorDialog owner;

	private static final String[] MESSAGES;

	static {
		String[] decoded = new String[2];
		decoded[0] = decode("4\0017\032w6\012");
		decoded[1] = decode("\026\0263\030`!");
		MESSAGES = decoded;
	}

	// Each character is XORed with a repeating five-value key.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		int pos = 0;
		do {
			int key;
			switch (pos % 5) {
				case 0:
					key = 68; break;
				case 1:
					key = 115; break;
				case 2:
					key = 94; break;
				case 3:
					key = 119; break;
				default:
					key = 22; break;
			}
			chars[pos] = (char) (chars[pos] ^ key);
			pos++;
		} while (pos < chars.length);
		return new String(chars).intern();
	}
	
	/**
	 * The constructor reads UpdateCounter.count before building anything. It writes that value
	 * plus one back only when PendingState.count is non-zero; otherwise the counter is left
	 * untouched.
	 */
	protected ControlPanel(RecordEditorDialog owner) {
		int count = UpdateCounter.count;
		this.owner = owner;
		button = new JButton(MESSAGES[1]);
		titleLabel = new ItemSelectorComboBox(MESSAGES[0]);
		unitLabel = new ItemSelectorComboBox();
		textField = new JTextField("");
		typeCombo = new ItemSelectorComboBox();
		if (PendingState.count != 0) {
			count++;
			UpdateCounter.count = count;
		}
	}
	
	/**
	 * Applies the same visibility to all five controls, so they are always shown or hidden as one
	 * group.
	 */
	public void setControlsVisible(boolean visible) {
		button.setVisible(visible);
		titleLabel.setVisible(visible);
		unitLabel.setVisible(visible);
		textField.setVisible(visible);
		typeCombo.setVisible(visible);
	}
}
