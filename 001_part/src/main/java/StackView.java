import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

// A tab showing a stack of the loaded stack-options file (AnalysisTabs adds three).
public class StackView extends JPanel {

	protected final Options options;

	public StackView(Options options) {
		super(new BorderLayout());
		this.options = options;
		add(new JLabel("", JLabel.CENTER), BorderLayout.CENTER);
	}
}
