/*
 * Shared colour constants; shadow and overlay are black at alpha 100 of 255, so they darken what
 * lies beneath without hiding it.
 */
import java.awt.Color;

public class Palette {
	public static final Color white = new Color(255, 255, 255);
	public static final Color lightGray = new Color(0xDE, 0xDE, 0xDE);
	public static final Color shadow = new Color(0x0, 0x0, 0x0, 100);
	public static final Color overlay = new Color(0x0, 0x0, 0x0, 100);
	public static final Color background = new Color(0xDE, 0xDE, 0xDE);
	public static final Color errorRed = new Color(255, 128, 128);
	public static final Color border = new Color(0xBC, 0xBC, 0xBC);
}
