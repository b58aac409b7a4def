/*
 * Renders a table cell as an opaque button that shows the cell value's text and is coloured by
 * selection state.
 */
import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

/**
 * Table cell renderer.
 */
public class TableCellButton extends JButton implements TableCellRenderer{
	/**
	 * Creates a new instance.
	 */
	public TableCellButton(){
		// Opaque, so the background colour set for each cell is actually painted.
		setOpaque(true);
	}

	/**
	 * Implements TableCellRenderer.
	 */
	@Override
	public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected, final boolean hasFocus, final int row, final int column){
		// The same instance is returned for every cell, so the colours and the text are set again
		// on every call.
		if(isSelected == true){
			setForeground(table.getSelectionForeground());
			setBackground(table.getSelectionBackground());
			if(CatalogItem.flag != 0){
				setForeground(table.getForeground());
				setBackground(UIManager.getColor(TableCellButton.strings));
			}
		}else{
			setForeground(table.getForeground());
			// Unselected cells use the table's foreground and a background that UIManager looks up
			// under a key from the string table.
			setBackground(UIManager.getColor(TableCellButton.strings));
		}
		// A null value shows as empty text.
		setText((value == null) ? "" : value.toString());
		return this;
	}

	private static final String strings;
	static{
		strings = decode("8}\004R\011\024&\022G\005\021o\002I\023\024l");
	}

	// strings are stored XOR-encoded with a five-character key
	private static String decode(final String text){
		char[] chars = text.toCharArray();
		int index = 0;
		do{
			int key;
			// Each character is XORed with one of five keys chosen by its position modulo 5, and
			// the result is interned.
			switch(index % 5){
				case 0:
					key = 122;
					break;
				case 1:
					key = 8;
					break;
				case 2:
					key = 112;
					break;
				case 3:
					key = 38;
					break;
				default:
					key = 102;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
			index++;
		}while(index < chars.length);
		return (new String(chars)).intern();
	}
}
