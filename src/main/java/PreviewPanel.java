/*
 * The table gets one Double column per header field. Each shown record's header bytes are read
 * from the file and decoded field by field into one row. A closed candidate or a read error still
 * leaves a table with the columns and any rows already read.
 */
import java.awt.BorderLayout;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

// Shows the header fields of a trace file's first records (up to 100), decoded with the
// header format, one row a record.
public class PreviewPanel extends JPanel {
	public static final int ROWS = 100;
	protected final HeaderFormat format;
	protected final JTable table = new JTable();
	protected Candidate candidate;

	public PreviewPanel(Candidate candidate, HeaderFormat format) {
		super(new BorderLayout());
		this.format = format;
		add(new JScrollPane(table), BorderLayout.CENTER);
		setCandidate(candidate);
	}

	public void setCandidate(Candidate candidate) {
		this.candidate = candidate;
		DataTable rows = new DataTable();
		ArrayList<ColumnHeader> fields = format.getFields();
		for (ColumnHeader h : fields)
			rows.addColumn(h.name, DataType.Double);
		if (candidate.isOpen()) {
			try (RandomAccessFile file = new RandomAccessFile(candidate.getPath(), "r")) {
				byte[] bytes = new byte[TableHeader.TRACE_HEADER_SIZE];
				// The buffer wraps the same array, so every readFully refreshes what decode sees,
				// in the byte order the file's header gives.
				ByteBuffer buffer = ByteBuffer.wrap(bytes).order(candidate.getHeader().byteOrder);
				for (int i = 0; i < Math.min(ROWS, candidate.getRecordCount()); i++) {
					// Record i starts after the file header, e.g. i = 2 at FILE_HEADER_SIZE + 2 *
					// recordSize; the long cast keeps large offsets from overflowing.
					file.seek(TableHeader.FILE_HEADER_SIZE + (long) i * candidate.getRecordSize());
					file.readFully(bytes);
					int row = rows.addRow();
					for (int k = 0; k < fields.size(); k++)
						rows.setValue(row, k, DataModel.decode(fields.get(k), buffer, 0));
				}
			} catch (Exception e) {
				ErrorLogger.log(e);
			}
		}
		// The model is replaced even after a failure, so rows from a previous candidate never
		// stay.
		table.setModel(new ListTableModel(rows));
	}
}
