import java.awt.BorderLayout;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

// The list of picks beside the section charts (AnalysisTabs' settings column).
public class PickTool extends JPanel {

	/**
	 * The list shows this model directly, so adding or removing a string here updates the visible
	 * list.
	 */
	protected final DefaultListModel<String> picks = new DefaultListModel<>();

	public PickTool() {
		super(new BorderLayout());
		add(new JScrollPane(new JList<>(picks)), BorderLayout.CENTER);
	}
}
