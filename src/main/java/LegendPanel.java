import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

// The legend of a chart document: what the cells show.
public class LegendPanel extends JPanel {

	public LegendPanel() {
		super(new FlowLayout(FlowLayout.LEFT));
		// Fixed text that does not change with the chart shown.
		add(new JLabel("Traces of the records, each scaled to its largest amplitude"));
	}
}
