import java.nio.ByteBuffer;
import javax.swing.table.AbstractTableModel;

// The bytes of one trace record shown as a table of values of the chosen type: one row per
// value with its 1-based byte position.
public class DataTableModel extends AbstractTableModel {
	final DataViewPanel owner;
	protected DataType dataType = DataType.Int;
	protected byte[] bytes = new byte[0];
	protected java.nio.ByteOrder order = java.nio.ByteOrder.BIG_ENDIAN;

	public DataTableModel(DataViewPanel owner) {
		this.owner = owner;
	}

	public void setDataType(DataType dataType) {
		this.dataType = dataType;
		fireTableDataChanged();
	}

	public byte[] getBytes() {
		return bytes;
	}

	// copies record `row` (of recordCount records of recordLength bytes) out of the file data
	public void load(ByteBuffer data, int row, int recordLength, int recordCount) {
		// The row is clamped into range; with no records it becomes 0.
		row = Math.max(0, Math.min(row, recordCount - 1));
		bytes = new byte[recordLength];
		order = data.order();
		// Reading from a duplicate leaves the shared buffer's position unchanged. The order is
		// kept for getValueAt.
		ByteBuffer source = data.duplicate();
		// Records follow the file header: row 2 of 240-byte records starts at FILE_HEADER_SIZE +
		// 480.
		source.position(TableHeader.FILE_HEADER_SIZE + row * recordLength);
		source.get(bytes);
		fireTableDataChanged();
	}

	protected int size() {
		// Short values take 2 bytes; every other type is read as 4 bytes.
		return dataType == DataType.Short ? 2 : 4;
	}

	@Override
	public int getRowCount() {
		// Trailing bytes that don't fill a value are not shown: 10 bytes as Int give 2 rows.
		return bytes.length / size();
	}

	@Override
	public int getColumnCount() {
		return 2;
	}

	@Override
	public String getColumnName(int column) {
		return column == 0 ? "Byte" : dataType.Description;
	}

	@Override
	public Object getValueAt(int row, int column) {
		int p = row * size();
		// Column 0 shows the value's 1-based byte position: row 3 as Int shows 13.
		if (column == 0)
			return p + 1;
		ByteBuffer b = ByteBuffer.wrap(bytes).order(order);
		switch (dataType) {
		case Short:
			return b.getShort(p);
		case Float:
			return b.getFloat(p);
		case FloatIBM:
			return Candidate.ibmToFloat(b.getInt(p));
		default:
			return b.getInt(p);
		}
	}
}
