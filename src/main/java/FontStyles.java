import java.awt.Font;

// The fonts the layers draw their labels with.
public class FontStyles {

	/**
	 * Static final, so every layer draws with this same font instance.
	 */
	public static final Font labelFont = new Font(Font.SANS_SERIF, Font.PLAIN, 12);
}
