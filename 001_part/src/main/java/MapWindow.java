import java.awt.BorderLayout;

import javax.swing.JPanel;

// The map window: a screen that shows the program's map view.
public class MapWindow extends JPanel {

	public MapWindow() {
		super(new BorderLayout());
	}
}
