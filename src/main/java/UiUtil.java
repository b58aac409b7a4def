/*
 * Static Swing helpers that set the main frame's cursor, push an enabled state or background
 * colour down a component tree, and parse integers or doubles with a default and a [min, max]
 * clamp. Every helper catches its own exceptions: the cursor and tree helpers log them through
 * ErrorLogger, and the parsers fall back to the default. The text-field variants also write the
 * clamped or default value back into the field, so the field shows the value the caller received.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;

import javax.swing.JFrame;
import javax.swing.JTextField;

public class UiUtil {
	
	public static boolean stopRequested = false;

	public static void setCursorType(int t) {
		try {
			// With no main frame yet, the call does nothing; an invalid cursor type makes
			// getPredefinedCursor throw, which is logged.
			JFrame frame = AppContext.getInstance().getMainFrame();
			
			if (frame == null) {
				return;
			}
			
			frame.setCursor(Cursor.getPredefinedCursor(t));
		}catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
	
	
	public static void setEnabledRecursive(Component cp, boolean onOff, boolean recurse) {
		// stopRequested is read once on entry; if it was true, each container's loop stops after
		// its first child, so only the first branch at every level is changed.
		boolean b = stopRequested;
		
		try {
			if (cp == null) {
				return;
			}
			
			cp.setEnabled(onOff);
			
			if (!recurse || !(cp instanceof Container)) {
				return;
			}

			Component[] arr = ((Container) cp).getComponents();

			if (arr == null) {
				return;
			}
			for (Component cp2: arr) {
				setEnabledRecursive(cp2, onOff, true);
				if (b) {
					break;
				}
			}
		} catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
	
	public static void setBackgroundRecursive(Component cp, Color clr, boolean recurse) {
		boolean b = stopRequested;
		
		try {
			if (cp == null) {
				return;
			}
			
			cp.setBackground(clr);
			
			if (!recurse || !(cp instanceof Container)) {
				return;
			}
			
			Component[] arr = ((Container) cp).getComponents();
			
			if (arr == null) {
				return;
			}
			
			for (Component c: arr) {
				setBackgroundRecursive(c, clr, true);
				if (b) {
					break;
				}
			}
		}catch (Exception ex) {
			ErrorLogger.log(ex);
		}
	}
	
	/**
	 * Example with default 5 and range 0..100: "150" gives 100, "-3" gives 0, and "abc" or null
	 * gives 5; the default itself is never clamped.
	 */
	public static int parseIntClamped(String str, int def, int min, int max) {
		int i = def;
		
		try {
			int n = Integer.parseInt(str);
			
			if (n > max) {
				return max;
			}
			
			if (n >= min) {
				return n;
			}
			
			return min;
		}catch (Exception ex) {
			return i;
		}
	}
	
	public static int clampFieldInt(JTextField tf, int def, int min, int max) {
		int i = def;
		
		try {
			int n = Integer.parseInt(tf.getText());
		
			if (n > max) {
				tf.setText(Integer.toString(max));
				return max;
			}
			
			if (n >= min) {
				return n;
			}
			
			tf.setText(Integer.toString(min));
			return min;
		}catch (Exception e) {
			// A failed write-back of the default is ignored so the default is still returned.
			try {
				tf.setText(Integer.toString(i));
			}catch (Exception e2) {
				
			}
			
			return i;
		}
		
	}

	public static double clampFieldDouble(JTextField tf, double def, double min, double max) {
		double d = def;
		
		try {
			double n = Double.parseDouble(tf.getText());
		
			if (n > max) {
				tf.setText(Double.toString(max));
				return max;
			}
			
			// NaN fails both comparisons, so it is returned unchanged.
			if (!(n < min)) {
				return n;
			}
			
			tf.setText(Double.toString(min));
			return min;
		}catch (Exception e) {
			try {
				tf.setText(Double.toString(d));
			}catch (Exception e2) {
				
			}
			
			return d;
		}
		
	}
	
	public static double parseDoubleClamped(String str, double def, double min, double max) {
		double i = def;
		
		try {
			double n = Double.parseDouble(str);
			
			if (n > max) {
				return max;
			}
			
			if (!(n < min)) {
				return n;
			}
			
			return min;
		}catch (Exception ex) {
			return i;
		}
	}
	
}
