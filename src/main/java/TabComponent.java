/*
 * Builds a tab header that holds the tab's title label and a close button, both given this header.
 * It keeps the tabbed pane only weakly, so the header alone does not keep the pane reachable. One
 * static listener, shared by every header, draws a button's border only while the mouse is over
 * it.
 */
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.lang.ref.WeakReference;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

// A closable tab header: the tab's title and a close button.
public class TabComponent extends JPanel {

	final WeakReference<JTabbedPane> paneRef;

	private static final MouseListener buttonMouseListener = new MouseAdapter() {
		@Override
		public void mouseEntered(MouseEvent e) {
			Component c = e.getComponent();
			if (c instanceof AbstractButton)
				((AbstractButton) c).setBorderPainted(true);
		}

		@Override
		public void mouseExited(MouseEvent e) {
			Component c = e.getComponent();
			if (c instanceof AbstractButton)
				((AbstractButton) c).setBorderPainted(false);
		}
	};

	public TabComponent(JTabbedPane pane) {
		super(new FlowLayout(FlowLayout.LEFT, 0, 0));
		paneRef = new WeakReference<JTabbedPane>(pane);
		// Not opaque, so the tab's own background shows behind the title and button.
		setOpaque(false);
		TabTitleLabel label = new TabTitleLabel(this, pane);
		// Leaves a 5-pixel gap between the title and the close button.
		label.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));
		add(label);
		add(new TabCloseButton(this));
	}

	static MouseListener buttonMouseListener() {
		return buttonMouseListener;
	}
}
