/*
 * Holds the program's screens as internal frames on the desktop. addFrame wraps content in a
 * resizable, closable, maximizable, iconifiable frame, steps its position by frame count and
 * selects it. findFrame looks a frame up by exact title. cascadeFrames and tileFrames rearrange
 * every frame after restoring it from icon or maximized state.
 */
import java.beans.PropertyVetoException;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;

// The main window's desktop: it holds the program's screens as internal frames.
public class Desktop extends JDesktopPane {

	public static int checkFlag;

	public JInternalFrame addFrame(String title, java.awt.Component content) {
		JInternalFrame frame = new JInternalFrame(title, true, true, true, true);
		frame.setContentPane(content instanceof java.awt.Container ? (java.awt.Container) content : new javax.swing.JPanel());
		frame.pack();
		int n = getAllFrames().length;
		// The offset repeats every ten frames: with 11 frames already present, n % 10 is 1, so the
		// new one goes to (20, 20).
		frame.setLocation(20 * (n % 10), 20 * (n % 10));
		add(frame);
		frame.setVisible(true);
		try {
			frame.setSelected(true);
		} catch (PropertyVetoException e) {
			ErrorLogger.log(e);
		}
		return frame;
	}

	public JInternalFrame findFrame(String title) {
		for (JInternalFrame f : getAllFrames())
			if (title.equals(f.getTitle()))
				return f;
		return null;
	}

	public void cascadeFrames() {
		JInternalFrame[] frames = getAllFrames();
		for (int i = 0; i < frames.length; i++) {
			// Walks the array backwards, so frames[0] is placed last with the largest offset and
			// moved to front last, which leaves it on top.
			JInternalFrame f = frames[frames.length - 1 - i];
			restore(f);
			f.setBounds(25 * i, 25 * i, Math.max(200, getWidth() * 2 / 3), Math.max(150, getHeight() * 2 / 3));
			f.moveToFront();
		}
	}

	public void tileFrames() {
		JInternalFrame[] frames = getAllFrames();
		if (frames.length == 0)
			return;
		// Example with 5 frames: cols = ceil(sqrt 5) = 3 and rows = ceil(5 / 3) = 2, so frame 4
		// gets column 1, row 1.
		int cols = (int) Math.ceil(Math.sqrt(frames.length));
		int rows = (int) Math.ceil(frames.length / (double) cols);
		int w = getWidth() / cols, h = getHeight() / rows;
		for (int i = 0; i < frames.length; i++) {
			restore(frames[i]);
			frames[i].setBounds((i % cols) * w, (i / cols) * h, w, h);
		}
	}

	private static void restore(JInternalFrame f) {
		// A vetoed change is only logged, and the frame keeps that state while it still gets its
		// new bounds.
		try {
			f.setIcon(false);
			f.setMaximum(false);
		} catch (PropertyVetoException e) {
			ErrorLogger.log(e);
		}
	}
}
