/**
 * Holds a named item's kind, description and tooltip, plus two strings made by appending MESSAGES
 * entries to the name: fullName uses the second entry and label the first. The owning ComboOwner
 * is kept as the final parent. When ItemSelectorComboBox.flagged is set at construction,
 * PendingState.count is incremented once for each descriptor created.
 */
public class ItemDescriptor {
	public ParameterPanel2 kind;
	public String name;
	public String fullName;
	public String label;
	public String description;
	public String tooltip;
	
	final ComboOwner parent;

	private static final String[] MESSAGES;

	static {
		String[] decoded = new String[2];
		decoded[0] = decode("");
		decoded[1] = decode("");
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
					key = 59; break;
				case 1:
					key = 71; break;
				case 2:
					key = 110; break;
				case 3:
					key = 12; break;
				default:
					key = 85; break;
			}
			chars[pos] = (char) (chars[pos] ^ key);
			pos++;
		} while (pos < chars.length);
		return new String(chars).intern();
	}
		
	public ItemDescriptor(ComboOwner parent, String name, 
			ParameterPanel2 kind, String description, String tooltip) {
		// The flag is read once at entry, so the increment depends on its value when construction
		// starts.
		boolean flagged = ItemSelectorComboBox.flagged;
		this.parent = parent;
		this.kind = kind;
		this.name = name;
		fullName = name + MESSAGES[1];
		label = name + MESSAGES[0];
		this.description = description;
		this.tooltip = tooltip;
		if (flagged)
			PendingState.count++;
	}
}
