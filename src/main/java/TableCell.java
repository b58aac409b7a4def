/*
 * Plain holder for one cell's component, icon, icon source type, text and left and right values.
 */
import javax.swing.ImageIcon;
import javax.swing.JComponent;

public class TableCell {
	final TabbedCardPanel owner;
	public TableCell(TabbedCardPanel owner) {
		this.owner=owner;
	}
	public JComponent component;
	public IconType source;
	public ImageIcon icon;
	public int right;
	public int left;
	public String text;
}
