/*
 * Shows read-only text that is rebuilt in full whenever the candidate or the header format signals
 * a change, because the panel listens to both.
 */
import java.awt.BorderLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

// Lists the header format's fields (name, byte, type) and, when the candidate opens a file,
// that file's layout.
public class FileListPanel extends JPanel implements ChangeListener2 {
	protected final Candidate candidate;
	protected final HeaderFormat format;
	protected final JTextArea text = new JTextArea(12, 40);

	public FileListPanel(Candidate candidate, HeaderFormat format) {
		super(new BorderLayout());
		this.candidate = candidate;
		this.format = format;
		text.setEditable(false);
		add(new JScrollPane(text), BorderLayout.CENTER);
		candidate.getNotifier().addListener(this);
		format.getNotifier().addListener(this);
		// Fills the text once when the panel is built, rather than waiting for the first change
		// notice.
		update();
	}

	protected void update() {
		StringBuilder b = new StringBuilder();
		for (ColumnHeader h : format.getFields())
			b.append(h.name).append("\tbyte ").append(h.index + 1).append('\t').append(h.type).append('\n');
		if (candidate.isOpen())
			b.append('\n').append(candidate.getInfo()).append('\n');
		text.setText(b.toString());
	}

	@Override
	public void onChange(Object source, Object arg) {
		update();
	}
}
