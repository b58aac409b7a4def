/*
 * Sets a component's font to its current font enlarged by a point offset, optionally down its
 * whole container tree, and logs any error rather than throwing it.
 */
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;

public class FontUtil {

	/**
	 * Not recursive: only root changes, and its children keep their fonts.
	 */
	public static void applyFontOffset(Component root, int fontOffset) {
		try {
			applyFont(root, fontOffset, null, false);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	public static void applyFont(Component root, int fontOffset, Font baseFont,
			boolean recursive) {
		int v = FontUtil.stopFlag;
		try {
			if (root == null) {
				return;
			}
			// The font is derived once from root; for example, a 12-point font with offset 2
			// becomes 14 point. The recursive calls pass this font on, so every child gets root's
			// size plus the offset, not its own size plus the offset.
			if (baseFont == null) {
				Font f = root.getFont();
				baseFont = new Font(f.getName(), f.getStyle(), f.getSize()
						+ fontOffset);
			}
			try {
				root.setFont(baseFont);
				if ((recursive) && ((root instanceof Container))) {
					Component[] children = ((Container) root)
							.getComponents();
					if (children == null) {
						return;
					}
					for (Component p : children) {
						applyFont(p, fontOffset, baseFont, true);
						if (v != 0) {
							break;
						}
					}
				}
			} catch (Exception e) {
				throw e;
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	public static int stopFlag = 0;
}
