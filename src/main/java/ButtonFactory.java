import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.event.ActionListener;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.ImageIcon;

// Makes the program's small icons; the flag icons are drawn once and shared.
public class ButtonFactory {
	/**
	 * Each flag icon is drawn on first request and then shared. The synchronized getters make sure
	 * one instance is built per colour.
	 */
	private static Icon redFlag, greenFlag, yellowFlag, blueFlag;

	// a 16x16 flag on a pole in the given colour
	static Icon flagIcon(Color color) {
		// The ARGB image leaves undrawn pixels transparent, so only the pole and flag show.
		BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setColor(Color.DARK_GRAY);
		g.setStroke(new BasicStroke(1.5f));
		g.drawLine(3, 1, 3, 15);
		g.setColor(color);
		// The triangle runs from the top of the pole out to (14, 5) and back to the pole at y 9.
		g.fillPolygon(new int[] { 4, 14, 4 }, new int[] { 1, 5, 9 }, 3);
		g.dispose();
		return new ImageIcon(image);
	}

	// a tool button of the kind (its text, or the kind's name when there is none) added to the panel
	public static JButton createButton(BoxPanel panel, IconType type, String text, ActionListener listener) {
		// A null or empty text falls back to the kind's name followed by "...".
		JButton button = new JButton(text == null || text.isEmpty() ? type.name() + "..." : text);
		button.setToolTipText(type.name());
		if (listener != null)
			button.addActionListener(listener);
		return panel.addComponent(button, 0);
	}

	// a 24x24 icon of the kind: a rounded tile with the kind's first letter
	public static ImageIcon loadIcon(IconType type) {
		BufferedImage image = new BufferedImage(24, 24, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		// The hue is ordinal/9. Nine kinds get distinct hues, and ordinals nine apart share one
		// because the hue wraps at 1.0.
		g.setColor(Color.getHSBColor(type.ordinal() / 9f, 0.5f, 0.8f));
		g.fillRoundRect(1, 1, 22, 22, 6, 6);
		g.setColor(Color.BLACK);
		// The kind's first letter is drawn near the centre of the tile.
		g.drawString(type.name().substring(0, 1), 8, 17);
		g.dispose();
		return new ImageIcon(image);
	}

	// an icon button of the kind, with the kind's name as tooltip, added to the container
	public static JButton createButton(java.awt.Container parent, IconType type, ActionListener listener) {
		JButton button = new JButton(loadIcon(type));
		button.setToolTipText(type.name());
		if (listener != null)
			button.addActionListener(listener);
		parent.add(button);
		return button;
	}

	public static synchronized Icon getRedFlagIcon() {
		if (redFlag == null)
			redFlag = flagIcon(Color.RED);
		return redFlag;
	}

	public static synchronized Icon getGreenFlagIcon() {
		if (greenFlag == null)
			greenFlag = flagIcon(new Color(0, 160, 0));
		return greenFlag;
	}

	public static synchronized Icon getYellowFlagIcon() {
		if (yellowFlag == null)
			yellowFlag = flagIcon(new Color(230, 200, 0));
		return yellowFlag;
	}

	public static synchronized Icon getBlueFlagIcon() {
		if (blueFlag == null)
			blueFlag = flagIcon(Color.BLUE);
		return blueFlag;
	}
}
